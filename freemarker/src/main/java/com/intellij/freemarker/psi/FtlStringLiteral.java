/*
 * String literal node typed as java.lang.String; it yields a file reference only when its parent
 * is a file-reference directive.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlStringLiteral extends FtlCompositeElement implements FtlExpression {
  public FtlStringLiteral(ASTNode node) { super(node); }

  public FtlType getType() { return FtlPsiType.create("java.lang.String", this); }

  /**
   * A raw literal r"..." has a two-character prefix; others have only the quote.
   */
  public int getValueStartOffset() { return getText().startsWith("r") ? 2 : 1; }

  public String getValue() {
    String text = getText();
    int start = getValueStartOffset();
    // Drops the last character only when it matches the opening quote, so an unterminated "abc
    // yields abc. Math.max keeps a lone quote from giving a negative range: " alone yields an
    // empty value.
    return text.substring(start, Math.max(start, text.length() - (text.endsWith(text.substring(start - 1, start)) ? 1 : 0)));
  }

  public PsiReference getReference() { return getParent() instanceof FtlFileReferenceDirective ? new FtlFileReference(this) : null; }
}
