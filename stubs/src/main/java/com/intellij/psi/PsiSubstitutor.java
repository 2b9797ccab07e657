// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.util.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.stream.*;

public final class PsiSubstitutor {
  public static final Key<PsiSubstitutor> KEY = Key.create("PsiSubstitutor");
  public static final PsiSubstitutor EMPTY = new PsiSubstitutor(Map.of());
  final Map<TypeVariable<?>, PsiType> myMap;

  PsiSubstitutor(Map<TypeVariable<?>, PsiType> map) { myMap = map; }

  public PsiType substitute(PsiType type) {
    if (type instanceof PsiArrayType a) return new PsiArrayType(substitute(a.getComponentType()));
    if (!(type instanceof PsiClassType c) || c.myParameters.length == 0 && c.myVariable == null) return type;
    if (c.myVariable != null) return myMap.getOrDefault(c.myVariable, type);
    return new PsiClassType(c.myFacade, c.myClass, c.myName, Stream.of(c.myParameters).map(this::substitute).toArray(PsiType[]::new), null);
  }
}
