// IDE platform stand-in.
package com.intellij.openapi.util;

import java.util.*;

public class Comparing {
  public static boolean equal(Object a, Object b) { return Objects.equals(a, b); }
}
