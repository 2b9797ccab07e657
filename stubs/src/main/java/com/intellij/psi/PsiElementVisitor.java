// IDE platform stand-in.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }
}
