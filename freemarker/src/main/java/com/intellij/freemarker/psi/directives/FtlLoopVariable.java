/*
 * PSI for a variable named in a list or items directive, typed by the element type of the parent
 * directive.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;

public class FtlLoopVariable extends FtlCompositeElement implements FtlVariable {
  public FtlLoopVariable(ASTNode node) { super(node); }
  /**
   * The name is the element's full text.
   */
  public String getName() { return getText(); }

  public PsiElement setName(String name) {
    FtlQualifiedReference.replaceIdentifier(this, name);
    return this;
  }

  /**
   * The parent is expected to be the list directive, which computes the element type.
   */
  public FtlType getType() { return ((FtlListDirective)getParent()).getElementType(); }
}
