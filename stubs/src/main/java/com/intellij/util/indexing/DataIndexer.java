// IDE platform stand-in.
package com.intellij.util.indexing;

import java.util.*;

public interface DataIndexer<K, V, I> {
  Map<K, V> map(I inputData);
}
