// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.vfs.*;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
  PsiFile getOriginalFile();
  String getName();
  FileType getFileType();
}
