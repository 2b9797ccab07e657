// IDE platform stand-in.
package com.intellij.util;

public class ObjectUtils {
  public static <T> T assertNotNull(T t) {
    if (t == null) throw new AssertionError();
    return t;
  }
}
