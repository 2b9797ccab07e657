/*
 * Resolve result that also carries the Java method-resolution error kind and the substitutor that
 * getTypeOf applies to member types.
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.*;
import com.intellij.psi.resolve.*;

public record FtlResolveResult(PsiElement element, JavaMethodResolveHelper.ErrorType resolveError, PsiSubstitutor substitutor)
  implements ResolveResult {
  public PsiElement getElement() { return element; }
  public JavaMethodResolveHelper.ErrorType getResolveError() { return resolveError; }
  public PsiSubstitutor getSubstitutor() { return substitutor; }
}
