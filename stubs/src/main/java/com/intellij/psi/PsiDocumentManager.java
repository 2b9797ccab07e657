// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.editor.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;

public class PsiDocumentManager {
  private static final Key<Document> DOCUMENT = Key.create("Document");
  /**
   * A new manager per call, unlike the platform's one per project.
   */
  public static PsiDocumentManager getInstance(Project project) { return new PsiDocumentManager(); }

  public Document getDocument(PsiFile file) {
    Document document = file.getUserData(DOCUMENT);
    if (document == null) file.putUserData(DOCUMENT, document = new Document(file));
    return document;
  }

  public void commitDocument(Document document) { document.commit(); }
}
