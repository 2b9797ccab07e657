// IDE platform stand-in.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import java.util.*;
import java.util.function.*;

public class GlobalSearchScope extends SearchScope {
  private final Project myProject;
  private final Predicate<VirtualFile> myFilter;

  private GlobalSearchScope(Project project, Predicate<VirtualFile> filter) {
    myProject = project;
    myFilter = filter;
  }

  public Project getProject() { return myProject; }
  public boolean contains(VirtualFile file) { return file != null && myFilter.test(file); }

  private static GlobalSearchScope under(Project project, List<VirtualFile> roots) {
    return new GlobalSearchScope(project, f -> roots.stream().anyMatch(root -> VfsUtilCore.isAncestor(root, f, false)));
  }

  /**
   * Covers the whole project base directory, not only the module's own content as the platform
   * scope does.
   */
  public static GlobalSearchScope moduleScope(Module module) { return under(module.getProject(), List.of(module.getProject().getBaseDir())); }

  public static GlobalSearchScope allScope(Project project) {
    List<VirtualFile> roots = new ArrayList<>(project.getModule().getClassRoots());
    roots.add(project.getBaseDir());
    return under(project, roots);
  }

  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, FileType... types) {
    return new GlobalSearchScope(scope.myProject, f -> scope.contains(f) && Arrays.asList(types).contains(f.getFileType()));
  }
}
