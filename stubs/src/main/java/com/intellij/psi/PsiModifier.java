// IDE platform stand-in.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String STATIC = "static";
}
