// IDE platform stand-in.
package com.intellij.util.containers;

import java.util.*;

public class ContainerUtil {
  public static <T> List<T> createMaybeSingletonList(T element) { return element == null ? List.of() : List.of(element); }
  public static <T> void addIfNotNull(T element, Collection<? super T> result) { if (element != null) result.add(element); }
  public static <T> ArrayList<T> newArrayList() { return new ArrayList<>(); }
}
