// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.psi.tree.*;

public interface PsiComment extends PsiElement {
  IElementType getTokenType();
}
