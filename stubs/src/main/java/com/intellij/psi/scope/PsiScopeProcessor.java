// IDE platform stand-in.
package com.intellij.psi.scope;

import com.intellij.psi.*;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);
  interface Event {
  }
}
