// IDE platform stand-in.
package com.intellij.psi.util;

public class PsiModificationTracker {
  public static final Object MODIFICATION_COUNT = "MODIFICATION_COUNT";
  public static final Object OUT_OF_CODE_BLOCK_MODIFICATION_COUNT = "OUT_OF_CODE_BLOCK_MODIFICATION_COUNT";
  /**
   * One static counter for everything, unlike the per-project platform tracker.
   */
  private static long ourCount;
  public static long getModificationCount() { return ourCount; }
  public static void incCounter() { ourCount++; }
}
