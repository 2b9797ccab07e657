// IDE platform stand-in.
package com.intellij.pom.java;

public enum LanguageLevel {
  HIGHEST
}
