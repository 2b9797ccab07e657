/*
 * PSI node for true and false literals; its type is always primitive boolean wrapped as an
 * FtlPsiType.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlBooleanLiteral extends FtlCompositeElement implements FtlExpression {
  public FtlBooleanLiteral(ASTNode node) { super(node); }

  public FtlType getType() { return FtlPsiType.wrap(PsiType.BOOLEAN); }
}
