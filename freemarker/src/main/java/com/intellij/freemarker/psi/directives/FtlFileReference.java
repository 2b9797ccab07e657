/*
 * Reference from a file-reference directive's string literal to the FreeMarker file named by its
 * value, found through FtlFileReferenceDirective.resolvePath.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;

public class FtlFileReference implements PsiReference {
  private final FtlStringLiteral myLiteral;

  public FtlFileReference(FtlStringLiteral literal) { myLiteral = literal; }
  public FtlStringLiteral getElement() { return myLiteral; }

  /**
   * Covers only the value inside the quotes; for "a.ftl" the range runs from 1 to 6.
   */
  public TextRange getRangeInElement() {
    int start = myLiteral.getValueStartOffset();
    return new TextRange(start, start + myLiteral.getValue().length());
  }

  public FtlFile resolve() { return FtlFileReferenceDirective.resolvePath(myLiteral.getContainingFile(), myLiteral.getValue()); }
  public String getCanonicalText() { return myLiteral.getValue(); }
  /**
   * Resolves again on each call and compares by identity.
   */
  public boolean isReferenceTo(PsiElement element) { return element != null && element == resolve(); }
}
