// IDE platform stand-in.
package com.intellij.psi.impl;

import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.search.*;
import java.util.*;

public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement {
  public Project getProject() { return getManager().getProject(); }
  public Language getLanguage() { return getContainingFile().getLanguage(); }

  public PsiManager getManager() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getManager();
  }

  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) result.add(c.getPsi());
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  private static PsiElement psi(ASTNode node) { return node == null ? null : node.getPsi(); }
  public PsiElement getParent() { return psi(getNode().getTreeParent()); }
  public PsiElement getFirstChild() { return psi(getNode().getFirstChildNode()); }
  public PsiElement getLastChild() { return psi(getNode().getLastChildNode()); }
  public PsiElement getNextSibling() { return psi(getNode().getTreeNext()); }
  public PsiElement getPrevSibling() { return psi(getNode().getTreePrev()); }

  /**
   * This stub returns null when the root node's PSI is not a file, while the platform version asks
   * the PSI parent and throws when there is none.
   */
  public PsiFile getContainingFile() {
    ASTNode n = getNode();
    while (n.getTreeParent() != null) n = n.getTreeParent();
    return n.getPsi() instanceof PsiFile file ? file : null;
  }

  public TextRange getTextRange() { return getNode().getTextRange(); }

  public int getStartOffsetInParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? 0 : getNode().getStartOffset() - parent.getStartOffset();
  }

  public int getTextLength() { return getNode().getTextLength(); }
  public PsiElement findElementAt(int offset) { return psi(((TreeElement)getNode()).findLeafElementAt(offset)); }
  public String getText() { return getNode().getText(); }
  /**
   * Both scopes here are the whole project, not worked out per element as they are in the
   * platform.
   */
  public SearchScope getUseScope() { return GlobalSearchScope.allScope(getProject()); }
  public GlobalSearchScope getResolveScope() { return GlobalSearchScope.allScope(getProject()); }
}
