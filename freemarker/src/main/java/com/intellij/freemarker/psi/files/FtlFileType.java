/*
 * The single file type for FreeMarker templates, tied to the FreeMarker language with a blank
 * icon.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.*;
import com.intellij.openapi.fileTypes.*;
import com.intellij.util.*;
import javax.swing.*;

public class FtlFileType extends LanguageFileType {
  /**
   * The only instance, since the constructor is private.
   */
  public static final FtlFileType INSTANCE = new FtlFileType();

  private FtlFileType() { super(FtlLanguage.INSTANCE); }
  public String getName() { return "FreeMarker"; }
  public Icon getIcon() { return PlatformIcons.blank(); }
}
