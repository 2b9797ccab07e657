/*
 * Supplies FreeMarker's <#-- and --> as the block comment delimiters.
 */
package com.intellij.freemarker;

import com.intellij.lang.*;

public class FtlCommenter implements Commenter {
  public String getBlockCommentPrefix() { return "<#--"; }
  public String getBlockCommentSuffix() { return "-->"; }
}
