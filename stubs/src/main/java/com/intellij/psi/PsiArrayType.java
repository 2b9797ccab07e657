// IDE platform stand-in.
package com.intellij.psi;

public class PsiArrayType extends PsiType {
  private final PsiType myComponentType;

  public PsiArrayType(PsiType componentType) { myComponentType = componentType; }

  public PsiType getComponentType() { return myComponentType; }

  public String getCanonicalText() { return myComponentType.getCanonicalText() + "[]"; }

  public String getPresentableText() { return myComponentType.getPresentableText() + "[]"; }

  public boolean isAssignableFrom(PsiType type) {
    if (!(type instanceof PsiArrayType a)) return type == NULL;
    return myComponentType instanceof PsiPrimitiveType || a.myComponentType instanceof PsiPrimitiveType
           ? myComponentType.equals(a.myComponentType) : myComponentType.isAssignableFrom(a.myComponentType);
  }
}
