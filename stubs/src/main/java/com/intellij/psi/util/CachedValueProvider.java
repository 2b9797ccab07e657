// IDE platform stand-in.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  Result<T> compute();

  class Result<T> {
    private final T myValue;
    private Result(T value) { myValue = value; }
    /**
     * Dependencies are dropped here, unlike the platform.
     */
    public static <T> Result<T> create(T value, Object... dependencies) { return new Result<>(value); }
    public T getValue() { return myValue; }
  }
}
