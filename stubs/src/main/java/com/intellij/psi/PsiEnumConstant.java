// IDE platform stand-in.
package com.intellij.psi;

import java.lang.reflect.*;

public class PsiEnumConstant extends PsiField {
  PsiEnumConstant(JavaPsiFacade facade, Field field) { super(facade, field); }
}
