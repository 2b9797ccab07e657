/*
 * Assign, local and global directives. Their declared names join resolution when the ResolveState
 * allows that assignment kind, unless in sends the assignment to another namespace.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import com.intellij.psi.util.*;

public class FtlAssignDirective extends FtlDirective {
  public FtlAssignDirective(ASTNode node) { super(node); }

  public FtlAssignmentType getType() {
    String name = getDirectiveName();
    // Any name other than local or global maps to ASSIGN.
    return "local".equals(name) ? FtlAssignmentType.LOCAL : "global".equals(name) ? FtlAssignmentType.GLOBAL : FtlAssignmentType.ASSIGN;
  }

  public FtlExpression getNamespaceExpression() {
    PsiElement in = findChildByType(FtlElementTypes.IN);
    return in == null ? null : PsiTreeUtil.getNextSiblingOfType(in, FtlExpression.class);
  }

  public boolean processDirectiveDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, boolean honorAssigns) {
    if (getNamespaceExpression() == null && FtlAssignmentType.isAssignmentAllowed(state, getType())) {
      FtlAssignmentDeclaration[] declarations = findChildrenByClass(FtlAssignmentDeclaration.class);
      // Walks declarations from last to first and, when lastParent is given, keeps only those
      // starting before it. So in <#assign a = 1 b = a>, the a in b's value sees a but not b.
      // Processing stops once the processor returns false.
      for (int i = declarations.length - 1; i >= 0; i--) {
        if ((lastParent == null || declarations[i].getStartOffsetInParent() < lastParent.getStartOffsetInParent()) &&
            !processor.execute(declarations[i], state)) return false;
      }
    }
    return super.processDirectiveDeclarations(processor, state, lastParent, honorAssigns);
  }
}
