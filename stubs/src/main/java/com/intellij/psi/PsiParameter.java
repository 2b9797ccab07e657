// IDE platform stand-in.
package com.intellij.psi;

public class PsiParameter {
  private final PsiType myType;

  PsiParameter(PsiType type) { myType = type; }

  public PsiType getType() { return myType; }
}
