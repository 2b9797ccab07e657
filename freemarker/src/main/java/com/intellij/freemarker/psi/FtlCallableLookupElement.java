/*
 * Completion item for a callable; it shows the name, the parameters in the tail and the return
 * type in the type column.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.lookup.*;
import com.intellij.freemarker.psi.variables.*;

public class FtlCallableLookupElement extends LookupElement {
  private final String myName;
  private final FtlCallableType myType;
  private final boolean myCall;

  public FtlCallableLookupElement(String name, FtlCallableType type, boolean call) {
    myName = name;
    myType = type;
    myCall = call;
  }

  public String getLookupString() { return myName; }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myName);
    String parameters = String.join(myCall ? ", " : " ", myType.getParameterNames());
    // Call style shows "(a, b)". Otherwise the parameters follow a leading space, separated by
    // spaces, and the tail is omitted when there are none.
    presentation.setTailText(myCall ? "(" + parameters + ")" : parameters.isEmpty() ? null : " " + parameters);
    FtlType returnType = myType.getReturnType();
    presentation.setTypeText(returnType == null ? null : returnType.getPresentableText());
  }
}
