// IDE platform stand-in.
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy {
  GIVE_CHANCE_TO_OVERWRITE;

  /**
   * Returns the element unwrapped here, unlike the IDE, which wraps it in a decorator that carries
   * the policy.
   */
  public LookupElement applyPolicy(LookupElement element) {
    return element;
  }
}
