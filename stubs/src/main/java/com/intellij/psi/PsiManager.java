// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.*;
import java.util.*;

public class PsiManager {
  private static final Key<PsiManager> KEY = Key.create("PsiManager");
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new LinkedHashMap<>();
  private PsiManager(Project project) { myProject = project; }

  public static synchronized PsiManager getInstance(Project project) {
    PsiManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new PsiManager(project));
    return manager;
  }

  public Project getProject() { return myProject; }

  public PsiFile findFile(VirtualFile file) {
    PsiFile psiFile = myFiles.get(file);
    // Each file is parsed on first request and kept for the manager's lifetime; directories and
    // non-language files give null and are not cached.
    if (psiFile != null || file == null || file.isDirectory() || !(file.getFileType() instanceof LanguageFileType type)) return psiFile;
    psiFile = LanguageParserDefinitions.forLanguage(type.getLanguage()).createFile(new FileViewProvider(this, file, file.getName(), null));
    myFiles.put(file, psiFile);
    return psiFile;
  }

  public PsiDirectory findDirectory(VirtualFile file) { return file != null && file.isDirectory() ? new PsiDirectory(this, file) : null; }
  public Collection<PsiFile> getCachedFiles() { return myFiles.values(); }
}
