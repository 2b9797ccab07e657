/*
 * Named element with a FreeMarker type, shared by every kind of template variable.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;
import com.intellij.psi.*;

public interface FtlVariable extends PsiNamedElement {
  FtlType getType();
}
