// IDE platform stand-in.
package com.intellij.psi.resolve;

import com.intellij.psi.*;
import com.intellij.psi.infos.*;

public class JavaMethodCandidateInfo extends CandidateInfo {
  public JavaMethodCandidateInfo(PsiMethod method, PsiSubstitutor substitutor) { super(method, substitutor, false); }

  public PsiMethod getMethod() { return (PsiMethod)getElement(); }
}
