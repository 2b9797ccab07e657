// IDE platform stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.util.*;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(V parameters, ProcessingContext context, CompletionResultSet result);
}
