/*
 * An index expression has the element type of the expression being indexed, found through
 * FtlListDirective's helper; it is null when there is no qualifier.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.lang.*;

public class FtlIndexExpression extends FtlCompositeElement implements FtlExpression {
  public FtlIndexExpression(ASTNode node) { super(node); }

  public FtlType getType() {
    FtlExpression qualifier = findChildByClass(FtlExpression.class);
    return qualifier == null ? null : FtlListDirective.getElementType(qualifier.getType());
  }
}
