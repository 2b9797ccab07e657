// IDE platform stand-in.
package com.intellij.lexer;

import com.intellij.psi.tree.*;

public abstract class Lexer {
  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);
  public abstract IElementType getTokenType();
  public abstract int getTokenStart();
  public abstract void advance();
}
