// IDE platform stand-in.
package com.intellij.psi;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  /**
   * Recurses through accept for each child, unlike the platform's walking visitor, which walks the
   * tree without deep recursion.
   */
  public void visitElement(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(this);
    }
  }
}
