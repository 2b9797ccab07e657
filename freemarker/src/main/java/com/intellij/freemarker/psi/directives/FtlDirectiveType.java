package com.intellij.freemarker.psi.directives;

import com.intellij.psi.*;

/**
 * True only for a directive whose name equals the given name, which must be non-null.
 */
public class FtlDirectiveType {
  public static boolean isDirective(PsiElement element, String name) {
    return element instanceof FtlDirective directive && name.equals(directive.getDirectiveName());
  }
}
