// IDE platform stand-in.
package com.intellij.psi.scope.util;

import com.intellij.psi.*;
import com.intellij.psi.scope.*;

public class PsiScopesUtil {
  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement entrance, PsiElement maxScope, ResolveState state) {
    PsiElement lastParent = null;
    // Follows getParent and fires no CHANGE_LEVEL events, unlike the platform walk, which follows
    // getContext.
    for (PsiElement scope = entrance; scope != null; lastParent = scope, scope = scope.getParent()) {
      if (!scope.processDeclarations(processor, state, lastParent, entrance)) return false;
      if (scope == maxScope || scope instanceof PsiFile) break;
    }
    return true;
  }
}
