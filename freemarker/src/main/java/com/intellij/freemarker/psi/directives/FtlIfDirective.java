/*
 * PSI for an if directive whose else and elseif branches are child elements. Declarations made in
 * any branch are offered to lookups after the directive, marked as possibly undefined.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.lang.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;

public class FtlIfDirective extends FtlDirective {
  /**
   * Set on the resolve state for names that come from a branch, since that branch may not have
   * run.
   */
  public static final Key<Boolean> MAYBE_UNDEFINED = Key.create("FtlIfDirective.MAYBE_UNDEFINED");

  public FtlIfDirective(ASTNode node) { super(node); }
  public FtlExpression getCondition() { return findChildByClass(FtlExpression.class); }
  public static boolean isBranch(PsiElement element) { return element.getNode().getElementType() == FtlElementTypes.ELSE_DIRECTIVE; }

  public boolean processDirectiveDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, boolean honorAssigns) {
    // A null lastParent means the lookup comes from after the directive. Branches are visited from
    // last to first so later assignments are seen first.
    if (lastParent == null) {
      state = state.put(MAYBE_UNDEFINED, Boolean.TRUE);
      for (PsiElement element = getLastChild(); element != null; element = element.getPrevSibling()) {
        if (isBranch(element) && !((FtlDirective)element).processDirectiveDeclarations(processor, state, null, honorAssigns)) return false;
      }
    }
    // a branch does not see the body before it
    return super.processDirectiveDeclarations(processor, state, lastParent != null && isBranch(lastParent) ? null : lastParent, honorAssigns);
  }
}
