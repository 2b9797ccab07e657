/*
 * Type of an import namespace, shown as "namespace".
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.files.*;

public class FtlNamespaceType extends FtlTemplateType {
  public FtlNamespaceType(FtlFile file) { super(file); }

  public String getPresentableText() { return "namespace"; }
}
