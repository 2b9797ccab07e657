// IDE platform stand-in.
package com.intellij.psi.tree;

import com.intellij.lang.*;

public class IElementType {
  private final String myDebugName;
  /**
   * The language is dropped; the platform class keeps it.
   */
  public IElementType(String debugName, Language language) { myDebugName = debugName; }
  public String toString() { return myDebugName; }
}
