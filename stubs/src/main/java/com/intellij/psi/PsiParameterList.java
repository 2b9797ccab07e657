// IDE platform stand-in.
package com.intellij.psi;

import java.util.stream.*;

public class PsiParameterList {
  private final PsiMethod myMethod;

  PsiParameterList(PsiMethod method) { myMethod = method; }

  public PsiParameter[] getParameters() {
    // New parameter objects are built from reflection on each call.
    return Stream.of(myMethod.method().getParameters()).map(p -> new PsiParameter(myMethod.myFacade.type(p.getParameterizedType())))
      .toArray(PsiParameter[]::new);
  }

  public int getParametersCount() { return myMethod.method().getParameterCount(); }
}
