/*
 * Base for special variable types, all shown as "hash".
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;

public abstract class FtlSpecialVariableType extends FtlType {
  public String getPresentableText() { return "hash"; }
}
