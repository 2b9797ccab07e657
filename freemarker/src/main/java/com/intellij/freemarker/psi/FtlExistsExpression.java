/*
 * PSI node for an existence test; its type is always primitive boolean.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlExistsExpression extends FtlCompositeElement implements FtlExpression {
  public FtlExistsExpression(ASTNode node) { super(node); }

  public FtlType getType() { return FtlPsiType.wrap(PsiType.BOOLEAN); }
}
