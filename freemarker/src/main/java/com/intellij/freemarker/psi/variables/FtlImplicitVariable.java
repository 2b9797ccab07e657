/*
 * Variable declared by an @ftlvariable comment. The comment is its parent, and it points at the
 * name inside that comment.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.psi.*;
import com.intellij.psi.util.*;

public class FtlImplicitVariable extends FtlLightVariable implements FtlDataModelVariable {
  /**
   * Offset of the name within the comment's text.
   */
  private final int myNameOffset;

  public FtlImplicitVariable(String name, String javaTypeText, PsiComment comment, int nameOffset) {
    super(name, comment, javaTypeText);
    myNameOffset = nameOffset;
  }

  public PsiComment getComment() { return (PsiComment)getParent(); }
  /**
   * Global unless the comment sits inside a macro or function signature.
   */
  public boolean isGlobal() { return PsiTreeUtil.getParentOfType(getParent(), FtlSignatureDirective.class) == null; }
  /**
   * A comment at 40 with the name at 22 gives 62.
   */
  public int getTextOffset() { return getParent().getTextRange().getStartOffset() + myNameOffset; }
}
