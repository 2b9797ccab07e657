/*
 * Loop variable bound by a macro call. It is typed from the loop variable types declared by the
 * macro it calls.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import java.util.*;

public class FtlMacroLoopVariable extends FtlCompositeElement implements FtlVariable {
  public FtlMacroLoopVariable(ASTNode node) { super(node); }
  public String getName() { return getText(); }

  public PsiElement setName(String name) {
    FtlQualifiedReference.replaceIdentifier(this, name);
    return this;
  }

  /**
   * The position of this variable among the call's loop variables picks the type from the
   * signature. The result is null when the macro does not resolve.
   */
  public FtlType getType() {
    FtlMacro macro = (FtlMacro)getParent();
    FtlSignatureDirective signature = macro.resolveMacro();
    return signature == null ? null : signature.getLoopVariableTypes().get(Arrays.asList(macro.getLoopVariables()).indexOf(this));
  }
}
