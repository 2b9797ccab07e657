// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import java.util.*;

public class ProblemsHolder {
  private final List<Pair<PsiElement, String>> myProblems = new ArrayList<>();

  /**
   * Stores the element and the raw template here, whereas the IDE builds a problem descriptor.
   */
  public void registerProblem(PsiElement element, String descriptionTemplate) {
    myProblems.add(Pair.create(element, descriptionTemplate));
  }

  public List<Pair<PsiElement, String>> getResults() { return myProblems; }
}
