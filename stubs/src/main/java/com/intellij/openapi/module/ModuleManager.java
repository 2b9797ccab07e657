// IDE platform stand-in.
package com.intellij.openapi.module;

import com.intellij.openapi.project.*;

public class ModuleManager {
  private final Project myProject;
  private ModuleManager(Project project) { myProject = project; }
  public static ModuleManager getInstance(Project project) { return new ModuleManager(project); }
  public Module[] getModules() { return new Module[]{myProject.getModule()}; }
}
