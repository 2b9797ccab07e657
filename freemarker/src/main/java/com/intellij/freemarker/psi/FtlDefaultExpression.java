/*
 * The left operand's type merged with the fallback's. If the left type is unknown, the result
 * stays null whatever the fallback's type is.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;

public class FtlDefaultExpression extends FtlCompositeElement implements FtlExpression {
  public FtlDefaultExpression(ASTNode node) { super(node); }

  public FtlType getType() {
    FtlExpression[] operands = findChildrenByClass(FtlExpression.class);
    FtlType type = operands.length > 0 ? operands[0].getType() : null;
    return type == null || operands.length < 2 ? type : FtlPsiUtil.mergeTypes(type, operands[1].getType());
  }
}
