// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.ide.plugins.*;
import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import com.intellij.psi.util.*;
import java.util.*;

public class SuppressionUtil {
  /**
   * Only exact ids match here, while the IDE also accepts the ALL id.
   */
  public static boolean isInspectionToolIdMentioned(String inspectionsList, String inspectionToolID) {
    return Arrays.stream(inspectionsList.split(",")).anyMatch(id -> id.trim().equals(inspectionToolID));
  }

  public static PsiComment createComment(Project project, String commentText, Language language) {
    Commenter commenter = (Commenter)PluginManagerCore.getExtensions("com.intellij.lang.commenter", language.getID()).get(0);
    String text = commenter.getBlockCommentPrefix() + commentText + commenter.getBlockCommentSuffix();
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(project).createFileFromText("comment", language, text), PsiComment.class);
  }
}
