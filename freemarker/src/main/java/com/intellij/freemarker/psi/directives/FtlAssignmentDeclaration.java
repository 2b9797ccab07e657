/*
 * One name in an assign-like directive, used as an FTL variable; the name may be quoted, and its
 * type comes from the value after =.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.util.*;

public class FtlAssignmentDeclaration extends FtlCompositeElement implements FtlVariable {
  public FtlAssignmentDeclaration(ASTNode node) { super(node); }
  public FtlAssignDirective getDirective() { return (FtlAssignDirective)getParent(); }

  public String getName() {
    PsiElement first = getFirstChild();
    String text = first.getText();
    // Drops the quotes from a string-literal name, so "x" gives x.
    return first.getNode().getElementType() == FtlElementTypes.STRING_LITERAL ? text.substring(1, text.length() - 1) : text;
  }

  public PsiElement setName(String name) {
    FtlQualifiedReference.replaceIdentifier(this, name);
    return this;
  }

  public FtlType getType() {
    PsiElement eq = findChildByType(FtlElementTypes.EQ);
    // A name without = belongs to the block form, whose captured output is typed as a string; with
    // ++ or -- there is no value, so the result is null.
    if (eq == null) return FtlPsiType.create("java.lang.String", this);
    FtlExpression value = PsiTreeUtil.getNextSiblingOfType(eq, FtlExpression.class);
    return value == null ? null : value.getType();
  }
}
