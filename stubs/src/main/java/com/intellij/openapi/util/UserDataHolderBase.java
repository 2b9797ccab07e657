// IDE platform stand-in.
package com.intellij.openapi.util;

import java.util.*;

public class UserDataHolderBase implements UserDataHolder {
  /**
   * A plain HashMap, without the platform holder's support for concurrent updates.
   */
  private final Map<Key<?>, Object> myData = new HashMap<>();
  public <T> T getUserData(Key<T> key) { return (T)myData.get(key); }
  public <T> void putUserData(Key<T> key, T value) { myData.put(key, value); }
}
