// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.impl.*;
import com.intellij.util.*;
import java.lang.reflect.*;
import java.util.*;

// outside any file: the members of the base that read the tree are not called
public abstract class ReflectedJavaElement extends PsiElementBase implements PsiNamedElement, PsiModifierListOwner {
  private static final Language JAVA = new Language("JAVA") {};
  final JavaPsiFacade myFacade;
  final Object myTarget; // a Class or a Member

  /**
   * Wraps a loaded Class or Member through reflection, unlike the platform, which reads compiled
   * classes into PSI inside a class file; getContainingFile here is null.
   */
  ReflectedJavaElement(JavaPsiFacade facade, Object target) {
    myFacade = facade;
    myTarget = target;
  }

  protected ReflectedJavaElement(ReflectedJavaElement original) { this(original.myFacade, original.myTarget); }

  public String getName() { return myTarget instanceof Class<?> c ? c.getSimpleName() : ((Member)myTarget).getName(); }

  public PsiClass getContainingClass() {
    Class<?> c = myTarget instanceof Class<?> k ? k.getDeclaringClass() : ((Member)myTarget).getDeclaringClass();
    return c == null ? null : new PsiClass(myFacade, c, PsiSubstitutor.EMPTY);
  }

  public boolean hasModifierProperty(String name) {
    int modifiers = myTarget instanceof Class<?> c ? c.getModifiers() : ((Member)myTarget).getModifiers();
    return List.of(Modifier.toString(modifiers).split(" ")).contains(name);
  }

  public PsiElement setName(String name) { throw new IncorrectOperationException("Cannot rename a library member: " + this); }
  public Project getProject() { return myFacade.getProject(); }
  public Language getLanguage() { return JAVA; }
  public PsiManager getManager() { return PsiManager.getInstance(getProject()); }
  public PsiElement getParent() { return getContainingClass(); }
  public PsiFile getContainingFile() { return null; }
  public String getText() { return getName(); }
  public ASTNode getNode() { return null; }
  public boolean isEquivalentTo(PsiElement another) { return equals(another); }
  /**
   * Equality goes by the wrapped target, so two wrappers of one member are equal.
   */
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((ReflectedJavaElement)o).myTarget.equals(myTarget); }
  public int hashCode() { return myTarget.hashCode(); }
  public String toString() { return getClass().getSimpleName() + ":" + getName(); }
}
