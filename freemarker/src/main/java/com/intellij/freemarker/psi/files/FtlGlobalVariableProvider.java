/*
 * Extension point through which plugins add global variables and named file targets for templates.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.variables.*;
import com.intellij.openapi.extensions.*;
import java.util.*;

public abstract class FtlGlobalVariableProvider {
  public static final ExtensionPointName<FtlGlobalVariableProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.freemarker.globalVariableProvider");

  /**
   * Variables offered to every lookup made from inside the given template.
   */
  public abstract List<? extends FtlVariable> getGlobalVariables(FtlFile file);

  /**
   * Maps a literal path to a file; resolvePath checks these before any folder lookup.
   */
  public abstract Map<String, FtlFile> getSpecialFileReferenceValues(FtlFile file);
}
