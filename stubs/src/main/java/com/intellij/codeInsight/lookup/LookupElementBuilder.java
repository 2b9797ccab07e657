// IDE platform stand-in.
package com.intellij.codeInsight.lookup;

import javax.swing.*;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private Icon myIcon;
  private String myTypeText;
  private String myTailText;
  private boolean myBold;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  /**
   * Each with method mutates this builder and returns it, while the IDE's builder methods return a
   * new instance.
   */
  public LookupElementBuilder bold() {
    myBold = true;
    return this;
  }

  public LookupElementBuilder withIcon(Icon icon) {
    myIcon = icon;
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  public LookupElementBuilder withTailText(String tailText) {
    myTailText = tailText;
    return this;
  }

  public String getLookupString() { return myLookupString; }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setIcon(myIcon);
    presentation.setTypeText(myTypeText);
    presentation.setTailText(myTailText);
    presentation.setItemTextBold(myBold);
  }
}
