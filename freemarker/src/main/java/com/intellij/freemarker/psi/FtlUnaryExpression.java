/*
 * Prefix-operator node: ! yields boolean, and any other operator yields java.lang.Number.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlUnaryExpression extends FtlCompositeElement implements FtlExpression {
  public FtlUnaryExpression(ASTNode node) { super(node); }

  public FtlExpression getOperand() { return findChildByClass(FtlExpression.class); }

  /**
   * The parser makes the operator token the first child, so the cast holds for nodes it builds.
   */
  public FtlTokenType getOperation() { return (FtlTokenType)getNode().getFirstChildNode().getElementType(); }

  public FtlType getType() {
    return getOperation() == FtlElementTypes.EXCLAM ? FtlPsiType.wrap(PsiType.BOOLEAN) : FtlPsiType.create("java.lang.Number", this);
  }
}
