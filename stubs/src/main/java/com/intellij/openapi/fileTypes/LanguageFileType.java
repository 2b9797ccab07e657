// IDE platform stand-in.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.*;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;
  protected LanguageFileType(Language language) { myLanguage = language; }
  public Language getLanguage() { return myLanguage; }
}
