// IDE platform stand-in.
package com.intellij.openapi.util;

public abstract class NotNullLazyValue<T> {
  private T myValue;
  protected abstract T compute();

  public T getValue() {
    // A null result is not cached, so compute runs again on the next call.
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
