// IDE platform stand-in.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  boolean hasModifierProperty(String name);
}
