// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.vfs.*;

public class PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectory(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public VirtualFile getVirtualFile() { return myFile; }
  public PsiFile findFile(String name) { return myManager.findFile(myFile.findFileByRelativePath(name)); }
}
