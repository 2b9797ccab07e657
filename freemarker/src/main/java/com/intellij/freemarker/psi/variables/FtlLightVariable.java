/*
 * Variable with no source element of its own, attached to a parent element. Its type is either
 * given directly or parsed from Java type text when first asked.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.extapi.psi.*;
import com.intellij.freemarker.psi.*;
import com.intellij.psi.*;
import com.intellij.util.*;

public class FtlLightVariable extends ASTWrapperPsiElement implements FtlVariable {
  private final String myName;
  private final PsiElement myParent;
  private final String myJavaTypeText;
  /**
   * Filled lazily from the type text when only that text was given.
   */
  private FtlType myType;

  /**
   * Used when the type is already known; the text stays null.
   */
  public FtlLightVariable(String name, PsiElement parent, FtlType type) {
    this(name, parent, (String)null);
    myType = type;
  }

  public FtlLightVariable(String name, PsiElement parent, String javaTypeText) {
    // Shares the parent's AST node, so tree operations act on the parent.
    super(parent.getNode());
    myName = name;
    myParent = parent;
    myJavaTypeText = javaTypeText;
  }

  public String getName() { return myName; }
  /**
   * Renaming is refused because there is no text of its own to edit.
   */
  public PsiElement setName(String name) { throw new IncorrectOperationException("Cannot rename " + myName); }

  /**
   * Parsed in the parent's context so imports there apply. A failed parse returns null and is
   * retried on the next call.
   */
  public FtlType getType() {
    if (myType == null && myJavaTypeText != null) {
      try {
        myType = FtlPsiType.wrap(JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(myJavaTypeText, myParent));
      }
      catch (IncorrectOperationException e) { return null; }
    }
    return myType;
  }

  public PsiElement getParent() { return myParent; }
  /**
   * Top of the file for file-level variables, otherwise the parent's own offset.
   */
  public int getTextOffset() { return myParent instanceof PsiFile ? 0 : myParent.getTextOffset(); }
}
