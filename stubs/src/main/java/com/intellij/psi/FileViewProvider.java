// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.vfs.*;
import java.io.*;
import java.nio.file.*;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final String myName;
  private CharSequence myText;

  public FileViewProvider(PsiManager manager, VirtualFile file, String name, CharSequence text) {
    myManager = manager;
    myFile = file;
    myName = name;
    myText = text;
  }

  public VirtualFile getVirtualFile() { return myFile; }
  public PsiManager getManager() { return myManager; }
  public String getName() { return myName; }
  public void setContents(CharSequence text) { myText = text; }

  public CharSequence getContents() {
    try {
      // With null text, the file is read from disk on the first call and kept until setContents.
      if (myText == null) myText = Files.readString(myFile.toNioPath());
      return myText;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
