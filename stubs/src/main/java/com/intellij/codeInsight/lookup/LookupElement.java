// IDE platform stand-in.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  /**
   * This is abstract here, whereas the IDE gives a default rendering that shows the lookup string.
   */
  public abstract void renderElement(LookupElementPresentation presentation);
}
