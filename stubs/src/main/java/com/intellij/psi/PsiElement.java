// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.scope.*;
import com.intellij.psi.search.*;
import javax.swing.*;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];
  Project getProject();
  Language getLanguage();
  PsiManager getManager();
  PsiElement[] getChildren();
  PsiElement getParent();
  PsiElement getFirstChild();
  PsiElement getLastChild();
  PsiElement getNextSibling();
  PsiElement getPrevSibling();
  PsiFile getContainingFile();
  TextRange getTextRange();
  int getStartOffsetInParent();
  int getTextLength();
  PsiElement findElementAt(int offset);
  default int getTextOffset() { return getTextRange().getStartOffset(); }
  String getText();
  ASTNode getNode();
  default PsiReference getReference() { return null; }

  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  default boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  SearchScope getUseScope();
  GlobalSearchScope getResolveScope();
  default Icon getIcon(int flags) { return null; }
  default boolean isEquivalentTo(PsiElement another) { return this == another; }
}
