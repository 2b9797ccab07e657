// IDE platform stand-in.
package com.intellij.lang;

import com.intellij.psi.tree.*;

public interface PsiBuilder {
  IElementType getTokenType();
  String getTokenText();
  void advanceLexer();
  boolean eof();
  Marker mark();
  void error(String message);
  IElementType lookAhead(int steps);
  ASTNode getTreeBuilt();

  interface Marker {
    void done(IElementType type);
    void drop();
    Marker precede();
    void error(String message);
  }
}
