// IDE platform stand-in.
package com.intellij.lang;

public interface Commenter {
  String getBlockCommentPrefix();
  String getBlockCommentSuffix();
}
