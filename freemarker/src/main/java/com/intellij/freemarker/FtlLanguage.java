/*
 * Declares the FTL language singleton; the private constructor keeps INSTANCE unique.
 */
package com.intellij.freemarker;

import com.intellij.lang.*;

public class FtlLanguage extends Language {
  public static final FtlLanguage INSTANCE = new FtlLanguage();

  private FtlLanguage() { super("FTL"); }
}
