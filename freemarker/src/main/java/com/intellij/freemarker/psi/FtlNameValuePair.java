/*
 * Name/value pair node whose name is the text of its ATTRIBUTE_NAME child, or null when the parser
 * built none.
 */
package com.intellij.freemarker.psi;

import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlNameValuePair extends FtlCompositeElement {
  public FtlNameValuePair(ASTNode node) { super(node); }

  public String getName() {
    PsiElement name = findChildByType(FtlElementTypes.ATTRIBUTE_NAME);
    return name == null ? null : name.getText();
  }
}
