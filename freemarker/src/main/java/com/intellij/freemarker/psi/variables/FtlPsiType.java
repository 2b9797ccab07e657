/*
 * Wraps a Java type so templates can list it, test it for numbers and look up its members.
 * Equality is by canonical text.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import java.util.*;

public class FtlPsiType extends FtlType {
  public static final Key<Boolean> STATIC_ERROR = Key.create("FTL_STATIC_ERROR");

  private final PsiType myType;

  private FtlPsiType(PsiType type) { myType = type; }

  /**
   * Null in, null out, so callers can pass unresolved types straight through.
   */
  public static FtlPsiType wrap(PsiType type) { return type == null ? null : new FtlPsiType(type); }

  /**
   * The name is parsed in the context element's scope.
   */
  public static FtlPsiType create(String qualifiedName, PsiElement context) {
    return wrap(JavaPsiFacade.getElementFactory(context.getProject()).createTypeFromText(qualifiedName, context));
  }

  public PsiType getPsiType() { return myType; }

  public String getPresentableText() { return myType.getPresentableText(); }

  /**
   * False for primitives, arrays and unresolved classes. Otherwise the target type is built in the
   * class's scope and checked for assignability.
   */
  public boolean isInheritor(String qualifiedName) {
    PsiClass psiClass = myType instanceof PsiClassType classType ? classType.resolve() : null;
    return psiClass != null && create(qualifiedName, psiClass).getPsiType().isAssignableFrom(myType);
  }

  /**
   * Primitives count unless they are boolean, char, void or null, so int is numeric. Other types
   * need Number as a supertype, so Integer is numeric and String is not.
   */
  public boolean isNumeric() {
    return myType instanceof PsiPrimitiveType
           ? !List.of(PsiType.BOOLEAN, PsiType.CHAR, PsiType.VOID, PsiType.NULL).contains(myType) : isInheritor("java.lang.Number");
  }

  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    PsiClass psiClass = myType instanceof PsiClassType classType ? classType.resolve() : null;
    // An unresolved type offers no members but lets the lookup go on.
    return psiClass == null || psiClass.processDeclarations(processor, state, null, place);
  }

  public boolean equals(Object o) {
    // Two wrappers of List<String> are equal even if they are different PsiType objects.
    return o instanceof FtlPsiType type && myType.getCanonicalText().equals(type.myType.getCanonicalText());
  }

  public int hashCode() { return myType.getCanonicalText().hashCode(); }
}
