// IDE platform stand-in.
package com.intellij.psi.tree;

import com.intellij.lang.*;

public class IFileElementType extends IElementType {
  public IFileElementType(Language language) { super("FILE", language); }
}
