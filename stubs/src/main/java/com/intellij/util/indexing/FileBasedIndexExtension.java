// IDE platform stand-in.
package com.intellij.util.indexing;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();
}
