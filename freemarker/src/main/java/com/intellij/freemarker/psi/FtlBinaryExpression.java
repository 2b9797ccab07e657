/*
 * PSI node for a binary expression; it infers its result type from the operator and, for plus,
 * from the operand types.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;
import java.util.*;

import static com.intellij.freemarker.psi.FtlElementTypes.*;

public class FtlBinaryExpression extends FtlCompositeElement implements FtlExpression {
  /**
   * EQ is included, so a single = inside an expression counts as a comparison.
   */
  private static final TokenSet BOOLEAN_OPERATIONS = TokenSet.create(EQ, EQ_EQ, NEQ, LT, LTE, GT, GTE, AND, OR);

  public FtlBinaryExpression(ASTNode node) { super(node); }

  public FtlExpression getLeftOperand() { return findChildByClass(FtlExpression.class); }

  public FtlExpression getRightOperand() {
    FtlExpression[] operands = findChildrenByClass(FtlExpression.class);
    return operands.length > 1 ? operands[1] : null;
  }

  public IElementType getOperationSign() {
    FtlExpression left = getLeftOperand();
    // The operator is the first non-whitespace sibling after the left operand; it is null when
    // there is no left operand.
    for (ASTNode node = left == null ? null : left.getNode().getTreeNext(); node != null; node = node.getTreeNext()) {
      if (node.getElementType() != WHITE_SPACE) return node.getElementType();
    }
    return null;
  }

  public FtlType getType() {
    IElementType sign = getOperationSign();
    if (BOOLEAN_OPERATIONS.contains(sign)) return FtlPsiType.wrap(PsiType.BOOLEAN);
    // Any other operator, such as - * / %, gives Number. So does a missing operator, because null
    // is not in the set.
    if (sign != PLUS) return FtlPsiType.create("java.lang.Number", this);
    FtlType leftType = getLeftOperand().getType();
    FtlExpression right = getRightOperand();
    FtlType rightType = right == null ? null : right.getType();
    if (leftType == null || rightType == null) return null;
    if (FtlPsiUtil.isNumeric(leftType) && FtlPsiUtil.isNumeric(rightType)) return FtlPsiType.create("java.lang.Number", this);
    Set<String> categories = FtlBuiltIns.getCategories(leftType);
    // For plus, two numbers give Number. A left operand that is a sequence or hash but not a
    // string keeps its own type. Anything else gives String, including an unknown category set;
    // for example, String plus Number is String.
    return categories != null && !categories.contains("string") && (categories.contains("sequence") || categories.contains("hash"))
           ? leftType : FtlPsiType.create("java.lang.String", this);
  }
}
