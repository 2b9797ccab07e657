// IDE platform stand-in.
package com.intellij.psi;

import java.lang.reflect.*;

public class PsiField extends ReflectedJavaElement {
  PsiField(JavaPsiFacade facade, Field field) { super(facade, field); }

  public PsiType getType() { return myFacade.type(((Field)myTarget).getGenericType()); }
}
