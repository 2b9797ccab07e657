// IDE platform stand-in.
package com.intellij.codeInsight;

public abstract class TailType {
  public static final TailType SPACE = new CharTailType(' ');

  public abstract String getTailText();
}
