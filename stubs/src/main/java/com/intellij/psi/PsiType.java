// IDE platform stand-in.
package com.intellij.psi;

import java.util.*;

public abstract class PsiType {
  static final Map<String, PsiPrimitiveType> ourPrimitives = new HashMap<>();
  public static final PsiPrimitiveType CHAR = new PsiPrimitiveType(char.class), SHORT = new PsiPrimitiveType(short.class),
    BOOLEAN = new PsiPrimitiveType(boolean.class), VOID = new PsiPrimitiveType(void.class), NULL = new PsiPrimitiveType(null);
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  static {
    for (Class<?> c : List.of(byte.class, int.class, long.class, float.class, double.class)) new PsiPrimitiveType(c);
  }

  public abstract String getCanonicalText();

  public abstract String getPresentableText();

  public abstract boolean isAssignableFrom(PsiType type);

  public boolean equalsToText(String text) { return getCanonicalText().replace(" ", "").equals(text.replace(" ", "")); }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  public String toString() { return getCanonicalText(); }
}
