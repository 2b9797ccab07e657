/*
 * Filters elements met during a scope walk, handing only assignment declarations and data-model
 * variables to the wrapped processor.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.directives.FtlAssignmentDeclaration;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.BaseScopeProcessor;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public class GlobalVariablesProcessor extends BaseScopeProcessor {
  private final PsiScopeProcessor myProcessor;

  public GlobalVariablesProcessor(PsiScopeProcessor processor) {
    myProcessor = processor;
  }

  @Override
  public boolean execute(@NotNull PsiElement element, ResolveState state) {
    if (element instanceof FtlAssignmentDeclaration || element instanceof FtlDataModelVariable) {
      // The wrapped processor's result is returned, so it alone decides when the walk stops.
      return myProcessor.execute(element, state);
    }
    // Other elements are skipped, and returning true keeps the walk going.
    return true;
  }
}
