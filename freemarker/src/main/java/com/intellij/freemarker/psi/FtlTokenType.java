/*
 * Base for FreeMarker lexer token types; it binds each debug name to the FreeMarker language.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.*;
import com.intellij.psi.tree.*;

public class FtlTokenType extends IElementType {
  public FtlTokenType(String debugName) { super(debugName, FtlLanguage.INSTANCE); }
}
