/*
 * PSI for a nested directive, which exposes the argument expressions it passes back to the macro
 * caller.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.lang.*;

public class FtlNestedDirective extends FtlDirective {
  public FtlNestedDirective(ASTNode node) { super(node); }
  public FtlExpression[] getExpressions() { return findChildrenByClass(FtlExpression.class); }
}
