// IDE platform stand-in.
package com.intellij.util.indexing;

import com.intellij.ide.plugins.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.search.*;
import java.util.*;

public class FileBasedIndex {
  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  /**
   * This stub gives a new object on each call, while the platform's is a shared service.
   */
  public static FileBasedIndex getInstance() { return new FileBasedIndex(); }

  /**
   * This stub ignores inFile and runs the indexer again over each matching file, instead of
   * reading stored index data.
   */
  @SuppressWarnings("unchecked")
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope filter) {
    FileBasedIndexExtension<K, V> index = (FileBasedIndexExtension<K, V>)PluginManagerCore.getExtensions("com.intellij.fileBasedIndex").stream()
      .filter(extension -> ((FileBasedIndexExtension<?, ?>)extension).getName().equals(indexId)).findFirst().get();
    List<VirtualFile> files = new ArrayList<>();
    collectFiles(filter.getProject().getBaseDir(), filter, files);
    for (VirtualFile file : files) {
      V value = index.getIndexer().map(new FileContent(file, filter.getProject())).get(dataKey);
      if (value != null && !processor.process(file, value)) return false;
    }
    return true;
  }

  public static void collectFiles(VirtualFile dir, GlobalSearchScope scope, List<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) collectFiles(child, scope, result);
      else if (child.getFileType() != null && scope.contains(child)) result.add(child);
    }
  }
}
