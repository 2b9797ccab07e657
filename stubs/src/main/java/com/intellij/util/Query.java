// IDE platform stand-in.
package com.intellij.util;

import java.util.*;

public interface Query<T> {
  Collection<T> findAll();

  default boolean forEach(Processor<? super T> processor) {
    for (T t : findAll()) {
      if (!processor.process(t)) return false;
    }
    return true;
  }
}
