// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.search.*;
import java.util.*;

public class PsiPackage {
  private final Project myProject;
  private final List<VirtualFile> myFolders;

  PsiPackage(Project project, List<VirtualFile> folders) {
    myProject = project;
    myFolders = folders;
  }

  public PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    return myFolders.stream().filter(scope::contains).map(PsiManager.getInstance(myProject)::findDirectory).toArray(PsiDirectory[]::new);
  }
}
