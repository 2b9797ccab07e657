// IDE platform stand-in.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.*;
import com.intellij.lang.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;
import com.intellij.psi.util.*;

/**
 * This stub is one concrete class in which non-null leaf text marks a leaf, while the platform
 * uses an abstract TreeElement with composite and leaf subclasses.
 */
public class TreeElement implements ASTNode {
  private final IElementType myType;
  private final String myLeafText;
  private final ParserDefinition myDefinition;
  private TreeElement myParent, myFirst, myLast, myNext, myPrev;
  private PsiElement myPsi;

  public TreeElement(IElementType type, String leafText, ParserDefinition definition) {
    myType = type;
    myLeafText = leafText;
    myDefinition = definition;
  }

  public IElementType getElementType() { return myType; }

  public String getText() {
    if (myLeafText != null) return myLeafText;
    StringBuilder sb = new StringBuilder();
    for (TreeElement c = myFirst; c != null; c = c.myNext) sb.append(c.getText());
    return sb.toString();
  }

  /**
   * Lengths are summed again from the children on each call, where the platform caches them, and
   * start offsets are rebuilt the same way.
   */
  public int getTextLength() {
    if (myLeafText != null) return myLeafText.length();
    int length = 0;
    for (TreeElement c = myFirst; c != null; c = c.myNext) length += c.getTextLength();
    return length;
  }

  public int getStartOffset() {
    int offset = myParent == null ? 0 : myParent.getStartOffset();
    for (TreeElement c = myPrev; c != null; c = c.myPrev) offset += c.getTextLength();
    return offset;
  }

  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  public ASTNode getTreeParent() { return myParent; }
  public ASTNode getFirstChildNode() { return myFirst; }
  public ASTNode getLastChildNode() { return myLast; }
  public ASTNode getTreeNext() { return myNext; }
  public ASTNode getTreePrev() { return myPrev; }

  public ASTNode findChildByType(IElementType type) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      if (c.myType == type) return c;
    }
    return null;
  }

  public TreeElement findLeafElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    TreeElement n = this;
    while (n.myLeafText == null) {
      n = n.myFirst;
      for (int length; n != null && offset >= (length = n.getTextLength()); n = n.myNext) offset -= length;
      if (n == null) return null;
    }
    return n;
  }

  public PsiElement getPsi() {
    if (myPsi == null) {
      if (myType == TokenType.ERROR_ELEMENT) myPsi = new ASTWrapperPsiElement(this);
      else if (myLeafText != null) myPsi = myDefinition.getCommentTokens().contains(myType) ? new PsiCommentImpl(this) : new LeafPsiElement(this);
      else myPsi = myDefinition.createElement(this);
    }
    return myPsi;
  }

  public void setPsi(PsiElement psi) { myPsi = psi; }

  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    TreeElement c = (TreeElement)newChild, anchor = (TreeElement)oldChild;
    c.detach();
    c.myParent = this;
    c.myNext = anchor.myNext;
    c.myPrev = anchor.myPrev;
    if (c.myPrev == null) myFirst = c;
    else c.myPrev.myNext = c;
    if (c.myNext == null) myLast = c;
    else c.myNext.myPrev = c;
    anchor.myParent = anchor.myNext = anchor.myPrev = null;
    PsiModificationTracker.incCounter();
  }

  public void rawAddChild(TreeElement c) {
    c.myParent = this;
    c.myPrev = myLast;
    if (myLast == null) myFirst = c;
    else myLast.myNext = c;
    myLast = c;
  }

  private void detach() {
    if (myParent == null) return;
    if (myPrev == null) myParent.myFirst = myNext;
    else myPrev.myNext = myNext;
    if (myNext == null) myParent.myLast = myPrev;
    else myNext.myPrev = myPrev;
    myParent = myNext = myPrev = null;
  }
}
