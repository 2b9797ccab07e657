// IDE platform stand-in.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
