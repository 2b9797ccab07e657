// IDE platform stand-in.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
