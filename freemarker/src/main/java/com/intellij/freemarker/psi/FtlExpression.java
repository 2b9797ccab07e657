/*
 * Common interface of expression nodes; getType returns null when the type can't be inferred.
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.*;

public interface FtlExpression extends PsiElement {
  FtlType getType();
}
