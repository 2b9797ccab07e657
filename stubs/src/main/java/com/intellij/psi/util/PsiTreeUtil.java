// IDE platform stand-in.
package com.intellij.psi.util;

import com.intellij.psi.*;
import java.util.*;

public class PsiTreeUtil {
  public static <T> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    return !strict && aClass.isInstance(element) ? aClass.cast(element) : getParentOfType(element, aClass);
  }

  @SafeVarargs
  public static <T> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    // Stops before any PsiFile, so a file is never returned, though the platform search can return
    // it.
    for (PsiElement e = element == null ? null : element.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return aClass.cast(e);
      }
    }
    return null;
  }

  public static <T> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
    T result = getParentOfType(file.findElementAt(offset), aClass, false);
    return strictStart && result != null && ((PsiElement)result).getTextRange().getStartOffset() != offset ? null : result;
  }

  public static <T> T getChildOfType(PsiElement element, Class<T> aClass) {
    PsiElement first = element.getFirstChild();
    return aClass.isInstance(first) ? aClass.cast(first) : getNextSiblingOfType(first, aClass);
  }

  public static <T> T getNextSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T> T findChildOfType(PsiElement element, Class<T> aClass) {
    return findChildrenOfType(element, aClass).stream().findFirst().orElse(null);
  }

  public static <T> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement c = element == null ? null : element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) result.add(aClass.cast(c));
      result.addAll(findChildrenOfType(c, aClass));
    }
    return result;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
      if (e instanceof PsiFile) break;
    }
    return false;
  }

  public static PsiElement prevLeaf(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile) && e.getPrevSibling() == null) e = e.getParent();
    if (e == null || e instanceof PsiFile) return null;
    for (e = e.getPrevSibling(); e.getLastChild() != null; ) e = e.getLastChild();
    return e;
  }
}
