// IDE platform stand-in.
package com.intellij.lang;

import com.intellij.psi.tree.*;

public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
