/*
 * PSI for a visit directive: the node to visit, optionally followed by "using" and a namespace
 * expression.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.util.*;

public class FtlVisitDirective extends FtlDirective {
  public FtlVisitDirective(ASTNode node) { super(node); }

  public FtlExpression getNodeExpression() {
    FtlExpression first = findChildByClass(FtlExpression.class);
    // If the only expression is the one after "using", there is no node expression and null is
    // returned.
    return first == getNamespaceExpression() ? null : first;
  }

  public FtlExpression getNamespaceExpression() {
    PsiElement using = findChildByType(FtlElementTypes.USING);
    // The namespace is the first expression after the "using" keyword.
    return using == null ? null : PsiTreeUtil.getNextSiblingOfType(using, FtlExpression.class);
  }
}
