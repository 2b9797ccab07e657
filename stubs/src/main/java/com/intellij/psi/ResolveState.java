// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.util.*;
import java.util.*;

public class ResolveState {
  private final Map<Key<?>, Object> myValues;
  private ResolveState(Map<Key<?>, Object> values) { myValues = values; }
  public static ResolveState initial() { return new ResolveState(Map.of()); }
  public <T> T get(Key<T> key) { return (T)myValues.get(key); }

  public <T> ResolveState put(Key<T> key, T value) {
    Map<Key<?>, Object> values = new HashMap<>(myValues);
    values.put(key, value);
    return new ResolveState(values);
  }
}
