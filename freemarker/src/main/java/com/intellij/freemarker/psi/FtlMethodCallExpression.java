/*
 * PSI node for a call expression. It reports argument types as PsiTypes, using PsiType.NULL for
 * any argument whose type is not an FtlPsiType, and it derives its own type from the callee
 * expression.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import java.util.*;

public class FtlMethodCallExpression extends FtlCompositeElement implements FtlExpression {
  public FtlMethodCallExpression(ASTNode node) { super(node); }

  public PsiType[] getArgumentTypes() {
    FtlArgumentList list = findChildByClass(FtlArgumentList.class);
    return list == null ? PsiType.EMPTY_ARRAY : Arrays.stream(list.getArguments())
      .map(argument -> FtlPsiUtil.asInstanceOf(argument.getType(), FtlPsiType.class))
      .map(type -> type == null ? PsiType.NULL : type.getPsiType())
      .toArray(PsiType[]::new);
  }

  public FtlType getType() {
    FtlExpression callee = findChildByClass(FtlExpression.class);
    FtlType type = callee == null ? null : callee.getType();
    // When the callee resolves to a Java method, the reference's type is already that method's
    // return type (see getTypeOf in FtlQualifiedReference), so it is returned as is. Otherwise the
    // callee's type must be callable, and its return type is used.
    if (callee instanceof PsiReference reference && reference.resolve() instanceof PsiMethod) return type;
    FtlCallableType callableType = FtlPsiUtil.asInstanceOf(type, FtlCallableType.class);
    return callableType == null ? null : callableType.getReturnType();
  }
}
