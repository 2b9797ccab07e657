// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.*;
import com.intellij.psi.*;

public abstract class LocalInspectionTool {
  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);

  public String getShortName() { return getClass().getSimpleName(); }
  public String getID() { return getShortName(); }
  /**
   * Always false in this stub, while the IDE consults the inspection suppressors of the language.
   */
  public boolean isSuppressedFor(PsiElement element) { return false; }
  public String getDisplayName() { return getShortName(); }
  public String getGroupDisplayName() { return ""; }
  public HighlightDisplayLevel getDefaultLevel() { return HighlightDisplayLevel.WARNING; }
  public boolean isEnabledByDefault() { return false; }
}
