/*
 * Base of expression types. By default a type declares no members (processDeclarations continues),
 * and it casts only to classes it is an instance of.
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.*;
import com.intellij.psi.scope.*;

public abstract class FtlType {
  public abstract String getPresentableText();

  public <T extends FtlType> T asInstanceOf(Class<T> aClass) { return aClass.isInstance(this) ? aClass.cast(this) : null; }

  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) { return true; }
}
