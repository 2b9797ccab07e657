/*
 * PSI node for a call's argument list; its expression children are the arguments, in source order.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;

public class FtlArgumentList extends FtlCompositeElement {
  public FtlArgumentList(ASTNode node) { super(node); }

  public FtlExpression[] getArguments() { return findChildrenByClass(FtlExpression.class); }
}
