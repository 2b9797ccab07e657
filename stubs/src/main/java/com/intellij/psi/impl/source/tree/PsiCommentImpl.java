// IDE platform stand-in.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;

public class PsiCommentImpl extends LeafPsiElement implements PsiComment {
  public PsiCommentImpl(ASTNode node) { super(node); }
  public IElementType getTokenType() { return getElementType(); }
}
