/*
 * PSI for an include directive; path resolution and declaration lookup come from its parent class.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.lang.*;

public class FtlIncludeDirective extends FtlFileReferenceDirective {
  public FtlIncludeDirective(ASTNode node) { super(node); }
}
