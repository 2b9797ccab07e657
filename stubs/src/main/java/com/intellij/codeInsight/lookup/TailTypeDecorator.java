// IDE platform stand-in.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.*;
import com.intellij.openapi.util.text.*;

public class TailTypeDecorator {
  public static LookupElement withTail(LookupElement element, TailType tailType) {
    return new LookupElement() {
      public String getLookupString() { return element.getLookupString(); }

      // Here the tail only shows up in the tail text, whereas the IDE inserts it after completion.
      public void renderElement(LookupElementPresentation presentation) {
        element.renderElement(presentation);
        presentation.setTailText(StringUtil.notNullize(presentation.getTailText()) + tailType.getTailText());
      }
    };
  }
}
