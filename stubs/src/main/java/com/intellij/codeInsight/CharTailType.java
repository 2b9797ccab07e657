// IDE platform stand-in.
package com.intellij.codeInsight;

public class CharTailType extends TailType {
  private final char myChar;

  public CharTailType(char c) {
    myChar = c;
  }

  public String getTailText() { return String.valueOf(myChar); }
}
