// IDE platform stand-in.
package com.intellij.codeInsight.daemon.impl.actions;

import com.intellij.codeInspection.*;
import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import java.util.*;

public abstract class AbstractBatchSuppressByNoInspectionCommentFix implements SuppressQuickFix {
  public AbstractBatchSuppressByNoInspectionCommentFix(String id, boolean replaceOtherSuppressionIds) {
  }

  public abstract PsiElement getContainer(PsiElement context);

  protected abstract void createSuppression(Project project, PsiElement element, PsiElement container);

  protected abstract List<? extends PsiElement> getCommentsFor(PsiElement container);

  protected abstract Language getCommentLanguage(PsiElement container);

  public void applyFix(Project project, PsiElement element) {
    PsiElement container = getContainer(element);
    // Any comment found for the container stops the fix here, while the IDE still adds a
    // suppression comment or rewrites one.
    if (container != null && getCommentsFor(container).isEmpty()) {
      createSuppression(project, element, container);
    }
  }
}
