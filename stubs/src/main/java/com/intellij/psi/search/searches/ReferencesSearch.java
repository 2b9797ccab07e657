// IDE platform stand-in.
package com.intellij.psi.search.searches;

import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.search.*;
import com.intellij.util.*;
import com.intellij.util.indexing.*;
import java.util.*;

public class ReferencesSearch {
  public static Query<PsiReference> search(PsiElement element) {
    // Needs the use scope to be a GlobalSearchScope and scans every file tree in it, where the
    // platform search works from a word index.
    GlobalSearchScope scope = (GlobalSearchScope)element.getUseScope();
    return () -> {
      PsiManager manager = PsiManager.getInstance(element.getProject());
      List<VirtualFile> files = new ArrayList<>();
      FileBasedIndex.collectFiles(element.getProject().getBaseDir(), scope, files);
      for (VirtualFile file : files) manager.findFile(file);
      List<PsiReference> result = new ArrayList<>();
      for (PsiFile file : new ArrayList<>(manager.getCachedFiles())) {
        if (scope.contains(file.getVirtualFile())) collect(file, element, result);
      }
      return result;
    };
  }

  private static void collect(PsiElement e, PsiElement target, List<PsiReference> result) {
    for (PsiReference reference : e.getReferences()) {
      if (reference.isReferenceTo(target)) result.add(reference);
    }
    for (PsiElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) collect(c, target, result);
  }
}
