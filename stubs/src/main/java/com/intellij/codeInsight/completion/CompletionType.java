// IDE platform stand-in.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC, SMART, CLASS_NAME }
