// IDE platform stand-in.
package com.intellij.psi.scope;

public abstract class BaseScopeProcessor implements PsiScopeProcessor {
  public void handleEvent(Event event, Object associated) {
  }
}
