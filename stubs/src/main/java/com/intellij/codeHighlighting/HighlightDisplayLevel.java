// IDE platform stand-in.
package com.intellij.codeHighlighting;

public enum HighlightDisplayLevel { WARNING }
