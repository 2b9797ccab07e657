// IDE platform stand-in.
package com.intellij.psi;

import java.lang.reflect.*;

public class PsiMethod extends ReflectedJavaElement {
  PsiMethod(JavaPsiFacade facade, Method method) { super(facade, method); }

  Method method() { return (Method)myTarget; }

  public PsiType getReturnType() { return myFacade.type(method().getGenericReturnType()); }

  public PsiParameterList getParameterList() { return new PsiParameterList(this); }

  /**
   * Always false here; the platform answers true for constructors.
   */
  public boolean isConstructor() { return false; }

  public boolean isVarArgs() { return method().isVarArgs(); }
}
