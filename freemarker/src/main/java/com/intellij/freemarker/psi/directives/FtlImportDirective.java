/*
 * PSI for an import directive that binds the imported template to a namespace name. It acts as a
 * variable whose type is the imported file's namespace, and only the file's global declarations
 * leak into the importing template.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;

public class FtlImportDirective extends FtlFileReferenceDirective implements FtlVariable {
  public FtlImportDirective(ASTNode node) { super(node); }

  /**
   * The name is the identifier after "as"; it is null while the directive is incomplete.
   */
  public String getName() {
    PsiElement nameElement = findChildByType(FtlElementTypes.IDENTIFIER);
    return nameElement == null ? null : nameElement.getText();
  }

  public PsiElement setName(String name) {
    FtlQualifiedReference.replaceIdentifier(this, name);
    return this;
  }

  /**
   * Points navigation at the namespace name when there is one.
   */
  public int getTextOffset() {
    PsiElement nameElement = findChildByType(FtlElementTypes.IDENTIFIER);
    return nameElement == null ? super.getTextOffset() : nameElement.getTextRange().getStartOffset();
  }

  /**
   * Null when the path does not resolve to a FreeMarker file.
   */
  public FtlType getType() {
    FtlFile file = getReferencedFile();
    return file == null ? null : new FtlNamespaceType(file);
  }

  /**
   * Wraps the processor so only globals pass, and lets global assignments count as declarations.
   */
  public boolean processDeclarationsInFile(PsiScopeProcessor processor, ResolveState state) {
    return super.processDeclarationsInFile(new GlobalVariablesProcessor(processor), FtlAssignmentType.allowAssignments(state, FtlAssignmentType.GLOBAL));
  }
}
