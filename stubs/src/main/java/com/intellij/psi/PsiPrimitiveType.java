// IDE platform stand-in.
package com.intellij.psi;

import java.lang.invoke.*;

public class PsiPrimitiveType extends PsiType {
  private static final String WIDENING = "byte short int long float double";
  private final String myName;
  final Class<?> myBoxed;

  PsiPrimitiveType(Class<?> primitive) {
    myName = primitive == null ? "null" : primitive.getName();
    myBoxed = primitive == null ? null : MethodType.methodType(primitive).wrap().returnType();
    ourPrimitives.put(myName, this);
  }

  public String getCanonicalText() { return myName; }

  public String getPresentableText() { return myName; }

  public boolean isAssignableFrom(PsiType type) {
    if (type instanceof PsiClassType c) return ourPrimitives.values().stream().anyMatch(p -> p.myBoxed == c.myClass && isAssignableFrom(p));
    if (type == this) return true;
    if (!(type instanceof PsiPrimitiveType p) || this == CHAR || this == BOOLEAN || p == BOOLEAN || p == CHAR && this == SHORT) return false;
    int from = WIDENING.indexOf(p == CHAR ? "short" : p.myName);
    return from >= 0 && from < WIDENING.indexOf(myName);
  }
}
