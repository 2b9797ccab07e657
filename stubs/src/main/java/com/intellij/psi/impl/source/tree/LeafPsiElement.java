// IDE platform stand-in.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.*;
import com.intellij.psi.impl.*;
import com.intellij.psi.tree.*;

public class LeafPsiElement extends PsiElementBase {
  private final ASTNode myNode;
  /**
   * The platform's LeafPsiElement is itself the tree node, while this stub wraps a separate one.
   */
  public LeafPsiElement(ASTNode node) { myNode = node; }
  public ASTNode getNode() { return myNode; }
  public IElementType getElementType() { return myNode.getElementType(); }
}
