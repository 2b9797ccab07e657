/*
 * A parenthesized expression takes the type of its child expression, or null when the parentheses
 * are empty.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;

public class FtlParenthesizedExpression extends FtlCompositeElement implements FtlExpression {
  public FtlParenthesizedExpression(ASTNode node) { super(node); }

  public FtlType getType() {
    FtlExpression expression = findChildByClass(FtlExpression.class);
    return expression == null ? null : expression.getType();
  }
}
