// IDE platform stand-in.
package com.intellij.extapi.psi;

import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.*;
import com.intellij.psi.tree.*;
import com.intellij.util.*;
import java.lang.reflect.*;
import java.util.*;

public class ASTWrapperPsiElement extends PsiElementBase {
  private final ASTNode myNode;
  public ASTWrapperPsiElement(ASTNode node) { myNode = node; }
  public ASTNode getNode() { return myNode; }

  protected PsiElement findChildByType(IElementType type) {
    ASTNode node = myNode.findChildByType(type);
    return node == null ? null : node.getPsi();
  }

  protected <T> T findChildByClass(Class<T> aClass) {
    T[] all = findChildrenByClass(aClass);
    return all.length == 0 ? null : all[0];
  }

  protected <T> T findNotNullChildByClass(Class<T> aClass) { return ObjectUtils.assertNotNull(findChildByClass(aClass)); }

  protected <T> T[] findChildrenByClass(Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (ASTNode c = myNode.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (aClass.isInstance(c.getPsi())) result.add(aClass.cast(c.getPsi()));
    }
    return result.toArray((T[])Array.newInstance(aClass, result.size()));
  }
}
