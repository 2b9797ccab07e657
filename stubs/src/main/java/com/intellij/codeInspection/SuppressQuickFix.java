// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.openapi.project.*;
import com.intellij.psi.*;

public interface SuppressQuickFix {
  String getText();

  void applyFix(Project project, PsiElement element);
}
