// IDE platform stand-in.
package com.intellij.util.indexing;

import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;

public record FileContent(VirtualFile file, Project project) {
  public PsiFile getPsiFile() { return PsiManager.getInstance(project).findFile(file); }
}
