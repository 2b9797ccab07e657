// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.util.*;

public interface PsiNamedElement extends PsiElement {
  String getName();
  PsiElement setName(String name) throws IncorrectOperationException;
}
