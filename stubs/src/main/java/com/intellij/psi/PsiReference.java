// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.util.*;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];
  PsiElement getElement();
  TextRange getRangeInElement();
  PsiElement resolve();
  String getCanonicalText();
  boolean isReferenceTo(PsiElement element);
  default PsiElement handleElementRename(String newElementName) { throw new com.intellij.util.IncorrectOperationException(newElementName); }
  default Object[] getVariants() { return new Object[0]; }
}
