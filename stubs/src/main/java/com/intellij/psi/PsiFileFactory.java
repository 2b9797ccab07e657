// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.*;

public class PsiFileFactory {
  private final Project myProject;
  private PsiFileFactory(Project project) { myProject = project; }
  /**
   * A new factory per call, unlike the platform's per-project service.
   */
  public static PsiFileFactory getInstance(Project project) { return new PsiFileFactory(project); }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    return LanguageParserDefinitions.forLanguage(language).createFile(new FileViewProvider(PsiManager.getInstance(myProject), null, name, text));
  }
}
