// IDE platform stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.psi.*;

public record CompletionParameters(PsiElement position, PsiFile originalFile, int offset, CompletionType type, int invocationCount) {
  public PsiElement getPosition() { return position; }
  public PsiFile getOriginalFile() { return originalFile; }
  public int getOffset() { return offset; }
  public CompletionType getCompletionType() { return type; }
  public int getInvocationCount() { return invocationCount; }
}
