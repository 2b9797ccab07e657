// IDE platform stand-in.
package com.intellij.patterns;

import com.intellij.util.*;

public abstract class PatternCondition<T> {
  /**
   * The debug name is discarded, while the platform keeps it for toString.
   */
  public PatternCondition(String debugName) {
  }

  public abstract boolean accepts(T t, ProcessingContext context);
}
