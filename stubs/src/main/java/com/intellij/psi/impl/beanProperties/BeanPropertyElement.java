// IDE platform stand-in.
package com.intellij.psi.impl.beanProperties;

import com.intellij.psi.*;

public class BeanPropertyElement extends ReflectedJavaElement {
  private final PsiMethod myMethod;
  private final String myName;

  public BeanPropertyElement(PsiMethod method, String name) {
    super(method);
    myMethod = method;
    myName = name;
  }

  public PsiMethod getMethod() { return myMethod; }

  @Override
  public String getName() { return myName; }
}
