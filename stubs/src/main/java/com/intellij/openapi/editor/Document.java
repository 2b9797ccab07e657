// IDE platform stand-in.
package com.intellij.openapi.editor;

import com.intellij.extapi.psi.*;
import com.intellij.psi.*;

public class Document {
  private final PsiFile myFile;
  private StringBuilder myText;
  public Document(PsiFile file) { myFile = file; }
  public String getText() { return myText == null ? myFile.getText() : myText.toString(); }

  public void insertString(int offset, CharSequence s) {
    if (myText == null) myText = new StringBuilder(myFile.getText());
    myText.insert(offset, s);
  }

  /**
   * This method does not exist on the platform's Document, where committing goes through
   * PsiDocumentManager.
   */
  public void commit() {
    if (myText != null) ((PsiFileBase)myFile).reparse(myText.toString());
    myText = null;
  }
}
