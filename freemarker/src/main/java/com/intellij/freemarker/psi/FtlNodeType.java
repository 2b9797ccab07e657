package com.intellij.freemarker.psi;

/**
 * Type shown as "node"; it adds nothing else to FtlType.
 */
public class FtlNodeType extends FtlType {
  public String getPresentableText() { return "node"; }
}
