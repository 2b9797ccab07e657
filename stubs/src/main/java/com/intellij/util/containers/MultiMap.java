// IDE platform stand-in.
package com.intellij.util.containers;

import java.util.*;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<>();
  public void putValue(K key, V value) { myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
  public Collection<V> get(K key) { return myMap.getOrDefault(key, List.of()); }
  public Set<K> keySet() { return myMap.keySet(); }
}
