// IDE platform stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.*;
import java.nio.file.*;
import java.util.*;

public class Project extends UserDataHolderBase {
  private final VirtualFile myBaseDir;
  private Module myModule;
  private Project(Path baseDir) { myBaseDir = new VirtualFile(baseDir.toAbsolutePath().normalize()); }

  /**
   * Each project gets exactly one module, unlike the platform, where a project may hold many.
   */
  public static Project open(Path baseDir, List<Path> classRoots, List<String> facets) {
    Project project = new Project(baseDir);
    project.myModule = new Module(project, classRoots, facets);
    return project;
  }

  public VirtualFile getBaseDir() { return myBaseDir; }
  public Module getModule() { return myModule; }
}
