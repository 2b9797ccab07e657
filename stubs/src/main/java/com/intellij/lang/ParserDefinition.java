// IDE platform stand-in.
package com.intellij.lang;

import com.intellij.lexer.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;

public interface ParserDefinition {
  Lexer createLexer(Project project);
  PsiParser createParser(Project project);
  IFileElementType getFileNodeType();
  TokenSet getWhitespaceTokens();
  TokenSet getCommentTokens();
  PsiElement createElement(ASTNode node);
  PsiFile createFile(FileViewProvider viewProvider);
}
