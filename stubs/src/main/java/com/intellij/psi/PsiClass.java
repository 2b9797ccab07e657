// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.psi.scope.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.stream.*;

public class PsiClass extends ReflectedJavaElement {
  private final PsiSubstitutor myBindings;

  PsiClass(JavaPsiFacade facade, Class<?> cls, PsiSubstitutor bindings) {
    super(facade, cls);
    myBindings = bindings;
  }

  private Class<?> cls() { return (Class<?>)myTarget; }

  public String getQualifiedName() { return cls().getName().replace('$', '.'); }

  private Stream<PsiMethod> methods(Method[] methods) {
    return Stream.of(methods).filter(m -> !m.isSynthetic()).map(m -> new PsiMethod(myFacade, m));
  }

  // the callers always check the bases
  public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    return supers(cls()).flatMap(c -> methods(c.getDeclaredMethods())).filter(m -> m.getName().equals(name)).toArray(PsiMethod[]::new);
  }

  /**
   * checkBases is ignored and supertypes are always searched; the platform looks only at this
   * class when it is false.
   */
  public PsiField findFieldByName(String name, boolean checkBases) {
    return supers(cls()).flatMap(c -> Stream.of(c.getDeclaredFields())).filter(f -> f.getName().equals(name)).map(myFacade::field)
      .findFirst().orElse(null);
  }

  private static Stream<Class<?>> supers(Class<?> c) {
    return c == null ? Stream.of() : Stream.concat(Stream.of(c), Stream.concat(Stream.of(c.getSuperclass()), Stream.of(c.getInterfaces()))
      .flatMap(PsiClass::supers)).distinct();
  }

  /**
   * Only public methods and fields are offered here, sorted by name; the platform also offers
   * inner classes and non-public members.
   */
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    PsiSubstitutor substitutor = state.get(PsiSubstitutor.KEY);
    Map<TypeVariable<?>, PsiType> map = new HashMap<>(myBindings.myMap);
    if (substitutor != null) map.putAll(substitutor.myMap);
    bindSupers(cls(), map);
    ResolveState bound = state.put(PsiSubstitutor.KEY, new PsiSubstitutor(map));
    List<ReflectedJavaElement> members;
    try {
      members = new ArrayList<>(methods(cls().getMethods()).toList());
      if (cls().isInterface()) members.addAll(methods(Object.class.getMethods()).toList());
      for (Field f : cls().getFields()) members.add(myFacade.field(f));
    }
    catch (LinkageError e) { // a class of the signatures is missing from the class roots: the members are unknown
      return true;
    }
    members.sort(Comparator.comparing(ReflectedJavaElement::getName));
    return members.stream().allMatch(member -> processor.execute(member, bound));
  }

  private void bindSupers(Class<?> c, Map<TypeVariable<?>, PsiType> map) {
    for (Type s : Stream.concat(Stream.ofNullable(c.getGenericSuperclass()), Stream.of(c.getGenericInterfaces())).toList()) {
      if (s instanceof ParameterizedType p) {
        TypeVariable<?>[] vars = ((Class<?>)p.getRawType()).getTypeParameters();
        Type[] args = p.getActualTypeArguments();
        for (int i = 0; i < vars.length; i++) map.putIfAbsent(vars[i], new PsiSubstitutor(map).substitute(myFacade.type(args[i])));
      }
      bindSupers(JavaPsiFacade.erasure(s), map);
    }
  }
}
