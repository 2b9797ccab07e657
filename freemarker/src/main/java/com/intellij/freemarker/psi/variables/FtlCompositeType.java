/*
 * Union of several types, for a value that may be any of them. Conversion and member lookup go
 * through the components in order.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import java.util.*;
import java.util.stream.*;

public class FtlCompositeType extends FtlType {
  private final FtlType[] myComponents;

  public FtlCompositeType(FtlType... components) { myComponents = components; }

  public FtlType[] getComponents() { return myComponents; }

  /**
   * Joins the component names, for example "String | hash".
   */
  public String getPresentableText() {
    return Arrays.stream(myComponents).map(FtlType::getPresentableText).collect(Collectors.joining(" | "));
  }

  /**
   * The union itself if it matches, else the first component that converts, else null.
   */
  public <T extends FtlType> T asInstanceOf(Class<T> aClass) {
    return aClass.isInstance(this) ? aClass.cast(this) : Arrays.stream(myComponents)
      .map(component -> component.asInstanceOf(aClass)).filter(Objects::nonNull).findFirst().orElse(null);
  }

  /**
   * Stops at the first component whose processor asks to stop.
   */
  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    return Arrays.stream(myComponents).allMatch(component -> component.processDeclarations(processor, place, state));
  }
}
