// IDE platform stand-in.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.*;

public class ModuleRootManager {
  private final Module myModule;
  private ModuleRootManager(Module module) { myModule = module; }
  public static ModuleRootManager getInstance(Module module) { return new ModuleRootManager(module); }
  /**
   * Always just the project base directory, not configured content roots.
   */
  public VirtualFile[] getContentRoots() { return new VirtualFile[]{myModule.getProject().getBaseDir()}; }
}
