// IDE platform stand-in.
package com.intellij.util;

import com.intellij.openapi.util.*;
import java.util.*;

public class ProcessingContext {
  private final Map<Object, Object> myMap = new HashMap<>();
  public <T> T get(Key<T> key) { return (T)myMap.get(key); }
  public <T> void put(Key<T> key, T value) { myMap.put(key, value); }
}
