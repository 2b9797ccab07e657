/*
 * Type of a macro or function, holding its kind, return type and parameter names.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;

public class FtlCallableType extends FtlType {
  private final boolean myMacro;
  private final FtlType myReturnType;
  private final String[] myParameterNames;

  /**
   * The parameter array is stored as given, without a copy.
   */
  public FtlCallableType(boolean macro, FtlType returnType, String... parameterNames) {
    myMacro = macro;
    myReturnType = returnType;
    myParameterNames = parameterNames;
  }

  public boolean isMacro() { return myMacro; }

  public FtlType getReturnType() { return myReturnType; }

  public String[] getParameterNames() { return myParameterNames; }

  /**
   * Shown as "macro" or "function" depending on the kind.
   */
  public String getPresentableText() { return isMacro() ? "macro" : "function"; }
}
