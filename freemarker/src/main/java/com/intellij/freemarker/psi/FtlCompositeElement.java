/*
 * Base PSI element for FreeMarker nodes; getContainingFile casts the file to FtlFile, so it must
 * only be used on elements inside an FtlFile.
 */
package com.intellij.freemarker.psi;

import com.intellij.extapi.psi.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.lang.*;

public class FtlCompositeElement extends ASTWrapperPsiElement {
  public FtlCompositeElement(ASTNode node) { super(node); }

  public FtlFile getContainingFile() { return (FtlFile)super.getContainingFile(); }
}
