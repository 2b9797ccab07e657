/*
 * Reports member references that have a qualifier with a Java-backed type and resolve to nothing,
 * naming the member and the qualifier's type. It leaves alone unqualified names, calls, references
 * without a name and qualifiers whose type is not an FtlPsiType.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.*;
import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.psi.*;
import static com.intellij.freemarker.FreeMarkerBundle.message;

public class FtlReferencesInspection extends FtlSuppressableInspection {
  public boolean fieldsExposed;

  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      public void visitElement(PsiElement element) {
        if (!(element instanceof FtlQualifiedReference reference)) return;
        FtlExpression qualifier = reference.getQualifier();
        FtlPsiType type = qualifier == null ? null : FtlPsiUtil.asInstanceOf(qualifier.getType(), FtlPsiType.class);
        // An empty multiResolve(false) result is what counts as unresolved.
        if (type != null && !reference.isCall() && reference.getReferenceName() != null && reference.multiResolve(false).length == 0) {
          holder.registerProblem(element, message("ftl.unresolved.member", reference.getReferenceName(), type.getPresentableText()));
        }
      }
    };
  }
}
