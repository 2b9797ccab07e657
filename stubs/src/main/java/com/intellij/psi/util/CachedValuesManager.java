// IDE platform stand-in.
package com.intellij.psi.util;

import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import java.util.*;
import java.util.concurrent.*;

public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();
  private static final Map<Class<?>, Key<Object[]>> ourKeys = new ConcurrentHashMap<>();
  public static CachedValuesManager getManager(Project project) { return INSTANCE; }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    UserDataHolderBase holder = new UserDataHolderBase();
    return () -> getCachedValue(holder, provider);
  }

  public <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider) {
    // One slot per provider class on each holder, so providers of the same class share it; any
    // change of the global counter recomputes, whatever dependencies were given.
    Key<Object[]> key = ourKeys.computeIfAbsent(provider.getClass(), c -> Key.create(c.getName()));
    long count = PsiModificationTracker.getModificationCount();
    Object[] cached = holder.getUserData(key);
    if (cached == null || (Long)cached[0] != count) {
      CachedValueProvider.Result<T> result = provider.compute();
      holder.putUserData(key, cached = new Object[]{count, result == null ? null : result.getValue()});
    }
    return (T)cached[1];
  }

  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    return INSTANCE.getCachedValue((UserDataHolder)element, provider);
  }
}
