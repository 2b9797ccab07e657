// IDE platform stand-in.
package com.intellij.patterns;

import com.intellij.psi.*;
import com.intellij.psi.tree.*;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return psiElement(PsiElement.class);
  }

  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }

  public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType type) {
    return psiElement().with((element, context) -> element.getNode() != null && element.getNode().getElementType() == type);
  }
}
