/*
 * PSI node for a hash literal, typed as java.util.Map resolved in this element's context.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;

public class FtlHashLiteral extends FtlCompositeElement implements FtlExpression {
  public FtlHashLiteral(ASTNode node) { super(node); }

  public FtlType getType() { return FtlPsiType.create("java.util.Map", this); }
}
