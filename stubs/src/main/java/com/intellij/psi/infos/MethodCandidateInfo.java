// IDE platform stand-in.
package com.intellij.psi.infos;

import com.intellij.pom.java.*;
import com.intellij.psi.*;
import java.util.stream.*;

public class MethodCandidateInfo extends CandidateInfo {
  private final PsiType[] myArgumentTypes;
  private PsiType[] myParameterTypes;

  public MethodCandidateInfo(PsiMethod method, PsiSubstitutor substitutor, boolean accessProblem, boolean staticsProblem,
                             PsiElement argumentList, PsiElement currentFileContext, PsiType[] argumentTypes,
                             PsiType[] typeArguments, LanguageLevel languageLevel) {
    // The access flag, argument list, file context, type arguments and language level are dropped
    // here, though the platform class uses them.
    super(method, substitutor, staticsProblem);
    myArgumentTypes = argumentTypes;
  }

  public PsiType[] getParameterTypes() {
    if (myParameterTypes == null) myParameterTypes = Stream.of(((PsiMethod)getElement()).getParameterList().getParameters())
      .map(p -> getSubstitutor().substitute(p.getType())).toArray(PsiType[]::new);
    return myParameterTypes;
  }

  public boolean isApplicable() {
    if (myArgumentTypes == null) return true;
    PsiType[] parameters = getParameterTypes();
    int n = parameters.length, count = myArgumentTypes.length;
    boolean varArgs = ((PsiMethod)getElement()).isVarArgs();
    // Plain assignability stands in for the platform's type inference; a null argument type
    // matches any parameter.
    return (varArgs ? count >= n - 1 : count == n) && IntStream.range(0, count).allMatch(i -> {
      PsiType a = myArgumentTypes[i], p = parameters[Math.min(i, n - 1)];
      boolean spread = varArgs && i >= n - 1;
      return a == null || p.isAssignableFrom(a) && (!spread || count == n) || spread && ((PsiArrayType)p).getComponentType().isAssignableFrom(a);
    });
  }
}
