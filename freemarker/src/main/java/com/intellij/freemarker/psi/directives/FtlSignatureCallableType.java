/*
 * Callable type taken from a macro or function signature directive. Parameter names are read from
 * the directive when asked.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.variables.*;
import java.util.*;

public class FtlSignatureCallableType extends FtlCallableType {
  private final FtlSignatureDirective myDirective;

  public FtlSignatureCallableType(FtlSignatureDirective directive) {
    // A macro when the directive is not a function; no return type is set.
    super(!directive.isFunction(), null);
    myDirective = directive;
  }

  public FtlSignatureDirective getDirective() { return myDirective; }

  /**
   * Built from the directive on each call, so renamed parameters show up at once.
   */
  public String[] getParameterNames() {
    return Arrays.stream(myDirective.getParameters()).map(FtlParameterDeclaration::getName).toArray(String[]::new);
  }
}
