// IDE platform stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.psi.*;

public class CompletionInitializationContext {
  private final PsiFile myFile;
  private final int myStartOffset;
  String myDummyIdentifier = "IntellijIdeaRulezzz ";

  CompletionInitializationContext(PsiFile file, int startOffset) {
    myFile = file;
    myStartOffset = startOffset;
  }

  public PsiFile getFile() { return myFile; }
  public int getStartOffset() { return myStartOffset; }
  public void setDummyIdentifier(String dummyIdentifier) { myDummyIdentifier = dummyIdentifier; }
}
