/*
 * Every number literal is typed as java.lang.Number, created in the context of this element.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;

public class FtlNumberLiteral extends FtlCompositeElement implements FtlExpression {
  public FtlNumberLiteral(ASTNode node) { super(node); }

  public FtlType getType() { return FtlPsiType.create("java.lang.Number", this); }
}
