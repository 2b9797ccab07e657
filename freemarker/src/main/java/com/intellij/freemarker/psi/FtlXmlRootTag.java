/*
 * Root variant of FtlXmlTag named "ftl:root": its opening tag always counts as closed, it never
 * needs closing, and asking for its start tag name element throws.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class FtlXmlRootTag extends FtlXmlTag {

  public FtlXmlRootTag(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  @NonNls
  public String getDirectiveTagName() {
    return "ftl:root";
  }

  @Override
  public boolean isOpeningTagClosed() {
    return true;
  }

  @Override
  public PsiElement getStartTagNameElement() {
    throw new UnsupportedOperationException("Method getStartTagNameElement is not yet implemented in " + getClass().getName());
  }

  @Override
  public boolean needsClosing() {
    return false;
  }

  @Override
  @NonNls
  public String toString() {
    return "FtlRootTag";
  }
}
