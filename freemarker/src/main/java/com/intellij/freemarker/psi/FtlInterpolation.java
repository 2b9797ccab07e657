/*
 * PSI node for an interpolation; it exposes its one child expression and reports whether its first
 * token is the numeric interpolation start.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;

public class FtlInterpolation extends FtlCompositeElement {
  public FtlInterpolation(ASTNode node) { super(node); }

  public FtlExpression getExpression() { return findChildByClass(FtlExpression.class); }

  public boolean isNumeric() { return getNode().getFirstChildNode().getElementType() == FtlElementTypes.NUMERIC_INTERPOLATION_START; }
}
