/*
 * PSI node for a built-in applied to a qualifier expression. It picks the descriptor that matches
 * the name and the qualifier's categories, and that descriptor computes the result type.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import java.util.*;

public class FtlBuiltIn extends FtlCompositeElement implements FtlExpression {
  public FtlBuiltIn(ASTNode node) { super(node); }

  public FtlType getQualifierType() {
    FtlExpression qualifier = findChildByClass(FtlExpression.class);
    return qualifier == null ? null : qualifier.getType();
  }

  public FtlType getType() {
    PsiElement name = findChildByType(FtlElementTypes.IDENTIFIER);
    if (name == null) return null;
    List<FtlBuiltInDescriptor> descriptors = FtlBuiltIns.getBuiltIns(getQualifierType(), name.getText());
    // Null when the name is not a built-in that applies to this qualifier's type.
    return descriptors.isEmpty() ? null : descriptors.get(0).getType(this);
  }
}
