// IDE platform stand-in.
package com.intellij.psi.scope;

public enum JavaScopeProcessorEvent implements PsiScopeProcessor.Event {
  CHANGE_LEVEL
}
