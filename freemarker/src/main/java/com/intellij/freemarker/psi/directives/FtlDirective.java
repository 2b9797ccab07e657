/*
 * Base for directive tags. The name is the token after the tag start, so <#if x> gives if;
 * getDirectiveTagName prefixes it with #, giving #null when the name is missing.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlDirective extends FtlXmlTag {
  public FtlDirective(ASTNode node) { super(node); }

  public String getDirectiveName() {
    PsiElement nameElement = getStartTagNameElement();
    return nameElement == null ? null : nameElement.getText();
  }

  public String getDirectiveTagName() { return "#" + getDirectiveName(); }

  public PsiElement getStartTagNameElement() {
    PsiElement first = getFirstChild();
    return first == null ? null : first.getNextSibling();
  }
}
