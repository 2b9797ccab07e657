/*
 * Types a list literal as a collection whose element type is folded through mergeTypes over each
 * child expression, starting from null, so an empty literal yields a null element type.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;

public class FtlListLiteral extends FtlCompositeElement implements FtlExpression {
  public FtlListLiteral(ASTNode node) { super(node); }

  public FtlType getType() {
    FtlType elementType = null;
    for (FtlExpression expression : findChildrenByClass(FtlExpression.class)) {
      elementType = FtlPsiUtil.mergeTypes(elementType, expression.getType());
    }
    return new FtlCollectionType(elementType);
  }
}
