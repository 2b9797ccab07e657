// IDE platform stand-in.
package com.intellij.codeInsight.lookup;

import javax.swing.*;

public class LookupElementPresentation {
  private String myItemText;
  private String myTypeText;
  private String myTailText;
  private Icon myIcon;
  private boolean myItemTextBold;

  public void setItemText(String text) { myItemText = text; }
  public void setTypeText(String text) { myTypeText = text; }
  public String getTypeText() { return myTypeText; }
  public void setTailText(String text) { myTailText = text; }
  public String getTailText() { return myTailText; }
  public void setIcon(Icon icon) { myIcon = icon; }
  public void setItemTextBold(boolean bold) { myItemTextBold = bold; }
}
