// IDE platform stand-in.
package com.intellij.openapi.module;

import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.*;
import java.nio.file.*;
import java.util.*;

public class Module extends UserDataHolderBase {
  private final Project myProject;
  private final List<VirtualFile> myClassRoots = new ArrayList<>();
  private final List<String> myFacets;

  public Module(Project project, List<Path> classRoots, List<String> facets) {
    myProject = project;
    myFacets = facets;
    // Directories become absolute normalized paths, and any other root is opened as a jar.
    for (Path root : classRoots) myClassRoots.add(Files.isDirectory(root) ? new VirtualFile(root.toAbsolutePath().normalize()) : VirtualFile.forJar(root));
  }

  public Project getProject() { return myProject; }
  public List<VirtualFile> getClassRoots() { return myClassRoots; }
  public boolean hasFacet(String facet) { return myFacets.contains(facet); }
}
