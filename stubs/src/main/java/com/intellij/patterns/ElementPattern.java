// IDE platform stand-in.
package com.intellij.patterns;

import com.intellij.util.*;

public interface ElementPattern<T> {
  boolean accepts(Object o, ProcessingContext context);
}
