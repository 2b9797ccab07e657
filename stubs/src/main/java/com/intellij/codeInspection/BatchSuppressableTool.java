// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.psi.*;

public interface BatchSuppressableTool {
  boolean isSuppressedFor(PsiElement element);

  SuppressQuickFix[] getBatchSuppressActions(PsiElement element);
}
