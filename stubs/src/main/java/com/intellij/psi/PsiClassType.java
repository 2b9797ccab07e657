// IDE platform stand-in.
package com.intellij.psi;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

public class PsiClassType extends PsiType {
  final JavaPsiFacade myFacade;
  final Class<?> myClass;
  final String myName;
  final PsiType[] myParameters;
  final TypeVariable<?> myVariable;

  PsiClassType(JavaPsiFacade facade, Class<?> cls, String name, PsiType[] parameters, TypeVariable<?> variable) {
    myFacade = facade;
    myClass = cls;
    myName = name;
    myParameters = parameters;
    myVariable = variable;
  }

  /**
   * A type-variable type resolves here to the class of its first bound; the platform resolves it
   * to the type parameter.
   */
  public PsiClass resolve() {
    if (myClass == null) return null;
    Map<TypeVariable<?>, PsiType> map = new HashMap<>();
    TypeVariable<?>[] vars = myClass.getTypeParameters();
    for (int i = 0; myVariable == null && i < vars.length && i < myParameters.length; i++) map.put(vars[i], myParameters[i]);
    return new PsiClass(myFacade, myClass, new PsiSubstitutor(map));
  }

  public PsiType[] getParameters() { return myParameters; }

  private String text(String name, Function<PsiType, String> param) {
    return myParameters.length == 0 ? name : name + Stream.of(myParameters).map(param).collect(Collectors.joining(", ", "<", ">"));
  }

  public String getCanonicalText() { return text(myName, PsiType::getCanonicalText); }

  public String getPresentableText() { return text(myName.substring(myName.lastIndexOf('.') + 1), PsiType::getPresentableText); }

  public boolean isAssignableFrom(PsiType type) {
    if (type == NULL || myClass == null) return type == NULL || equals(type);
    if (type instanceof PsiPrimitiveType p) return p.myBoxed != null && p != VOID && myClass.isAssignableFrom(p.myBoxed);
    if (type instanceof PsiArrayType) return myClass.isAssignableFrom(Object[].class);
    return type instanceof PsiClassType c && c.myClass != null && myClass.isAssignableFrom(c.myClass);
  }
}
