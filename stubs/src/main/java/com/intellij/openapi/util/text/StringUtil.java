// IDE platform stand-in.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
  public static boolean isNotEmpty(String s) { return !isEmpty(s); }
  public static boolean isEmptyOrSpaces(String s) { return s == null || s.trim().isEmpty(); }
  public static String notNullize(String s) { return s == null ? "" : s; }

  public static String getPackageName(String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }
}
