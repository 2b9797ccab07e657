// IDE platform stand-in.
package com.intellij.lang;

import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;

public interface ASTNode {
  IElementType getElementType();
  String getText();
  TextRange getTextRange();
  int getStartOffset();
  int getTextLength();
  ASTNode getTreeParent();
  ASTNode getFirstChildNode();
  ASTNode getLastChildNode();
  ASTNode getTreeNext();
  ASTNode getTreePrev();
  ASTNode findChildByType(IElementType type);
  PsiElement getPsi();
  void replaceChild(ASTNode oldChild, ASTNode newChild);
}
