package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlIndexExpression extends FtlCompositeElement implements FtlExpression {
  public FtlIndexExpression(ASTNode node) { super(node); }

  public FtlType getType() {
    FtlExpression qualifier = findChildByClass(FtlExpression.class);
    FtlType type = qualifier == null ? null : qualifier.getType();
    FtlCollectionType collectionType = FtlPsiUtil.asInstanceOf(type, FtlCollectionType.class);
    if (collectionType != null) return collectionType.getElementType();
    FtlPsiType psiType = FtlPsiUtil.asInstanceOf(type, FtlPsiType.class);
    return psiType != null && psiType.getPsiType() instanceof PsiArrayType arrayType ? FtlPsiType.wrap(arrayType.getComponentType()) : null;
  }
}
