// IDE platform stand-in.
package com.intellij.psi.infos;

import com.intellij.psi.*;

/**
 * Keeps no access-problem flag, unlike the platform class.
 */
public class CandidateInfo {
  private final PsiElement myElement;
  private final PsiSubstitutor mySubstitutor;
  private final boolean myStaticsProblem;

  public CandidateInfo(PsiElement element, PsiSubstitutor substitutor, boolean staticsProblem) {
    myElement = element;
    mySubstitutor = substitutor;
    myStaticsProblem = staticsProblem;
  }

  public PsiElement getElement() { return myElement; }

  public PsiSubstitutor getSubstitutor() { return mySubstitutor; }

  public boolean isStaticsScopeCorrect() { return !myStaticsProblem; }
}
