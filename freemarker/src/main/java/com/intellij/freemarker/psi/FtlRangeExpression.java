/*
 * Every range expression, bounded or open, is typed as a collection of java.lang.Number.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;

public class FtlRangeExpression extends FtlCompositeElement implements FtlExpression {
  public FtlRangeExpression(ASTNode node) { super(node); }

  public FtlType getType() { return new FtlCollectionType(FtlPsiType.create("java.lang.Number", this)); }
}
