// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.psi.tree.*;

public interface TokenType {
  /**
   * The language is null in this stub, while the platform's ERROR_ELEMENT uses Language.ANY.
   */
  IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
}
