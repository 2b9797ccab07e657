// IDE platform stand-in.
package com.intellij.openapi.module;

import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile psiFile = element.getContainingFile();
    VirtualFile file = psiFile == null ? null : psiFile.getOriginalFile().getVirtualFile();
    Project project = element.getProject();
    // Gives the project's single module only for files under the project base directory, and null
    // otherwise.
    return file != null && VfsUtilCore.isAncestor(project.getBaseDir(), file, false) ? project.getModule() : null;
  }
}
