/*
 * Models a call of a user-defined directive (the `<@name .../>` form), whose callee is the element
 * right after the tag's first child. When the callee is an expression, its type supplies a
 * callable type, and resolveMacro turns that type into the FtlSignatureDirective that defines the
 * macro. Scope processing uses the call in two ways. Loop variables declared on the call are
 * offered to elements placed after them. When the call is walked from outside, declarations made
 * inside the resolved definition are offered as well, so assignments done by the macro are visible
 * after the call.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlArgumentList;
import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlQualifiedReference;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlMacroLoopVariable;
import com.intellij.freemarker.psi.variables.FtlTemplateType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlMacro extends FtlXmlTag {

  public FtlMacro(@NotNull final ASTNode node) {
    super(node);
  }
  
  /**
   * Same value as getDirectiveTagName: the callee text prefixed with "@", or just "@" when there
   * is no callee element.
   */
  @NotNull
  public String getName() {
    return "@" + getDirectiveName();
  }

  @Override
  @Nullable
  public PsiElement getStartTagNameElement() {
    // The callee sits directly after the first child; the result is null when the tag has no
    // children or the first child has no next sibling.
    final PsiElement first = getFirstChild();
    return first == null ? null : first.getNextSibling();
  }
      
  @NonNls
  private String getDirectiveName() {
    final PsiElement command = getStartTagNameElement();
    return command == null ? "" : command.getText();
  }

  @Override
  public String getDirectiveTagName() {
    return "@" + getDirectiveName();
  }

  @Nullable
  public FtlCallableType getMacroType() {
    final PsiElement maybeExpression = getStartTagNameElement();
    // Only an expression callee carries a type, and a type that is not an FtlCallableType also
    // gives null.
    return maybeExpression instanceof FtlExpression ? FtlPsiUtil.asInstanceOf(((FtlExpression)maybeExpression).getType(), FtlCallableType.class) : null;
  }

  @Nullable
  public FtlSignatureDirective resolveMacro() {
    // Guarded against re-entry on this element: if computing the callee's type leads back to
    // resolving this same call, the inner attempt returns null instead of looping. Only an
    // FtlSignatureCallableType points at a definition; other callable types give null.
    return RecursionManager.doPreventingRecursion(this, true, new Computable<FtlSignatureDirective>() {
      public FtlSignatureDirective compute() {
        final FtlCallableType macroType = getMacroType();
        return macroType instanceof FtlSignatureCallableType ? ((FtlSignatureCallableType)macroType).getDirective() : null;
      }
    });

  }

  @Override
  public boolean needsClosing() {
    // An empty-tag end or an explicit end tag means the call is already closed, so it needs no
    // closing tag; otherwise the base tag rules decide.
    if (findChildByType(FtlElementTypes.EMPTY_MACRO_END) != null) {
      return false;
    }
    if (findChildByType(FtlElementTypes.END_MACRO_START) != null) {
      return false;
    }
    return super.needsClosing();
  }

  @NotNull
  public FtlArgumentList getArgumentList() {
    // Asserts that an argument list child exists, so a call without one fails here rather than
    // returning null.
    return findNotNullChildByClass(FtlArgumentList.class); 
  }

  public String toString() {
    return FtlCompositeElementTypes.USER_DIRECTIVE.toString();
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @Nullable PsiElement lastParent, @NotNull PsiElement place) {
    final FtlMacroLoopVariable[] loopVars = getLoopVariables();
    final int lvCount = loopVars.length;
    // loop variables are visible only to elements placed after the last of them
    if (lvCount > 0 && lastParent != null) {
      // Compares offsets inside this tag. With loop variables at 20 and 24, a child starting at 30
      // sees both of them, while a child at 10 sees none.
      if (lastParent.getStartOffsetInParent() >= loopVars[lvCount - 1].getStartOffsetInParent()) {
        for (FtlMacroLoopVariable var : loopVars) {
          if (!processor.execute(var, state)) return false;
        }
      }
    }
    return super.processDeclarations(processor, state, lastParent, place);
  }
  
  public FtlMacroLoopVariable[] getLoopVariables() {
    // Direct loop-variable children in document order; the array is empty when the call declares
    // none.
    return findChildrenByClass(FtlMacroLoopVariable.class);
  }

  @Override
  public boolean processDirectiveDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, boolean honorAssigns) {
    // Runs only when the call is processed from outside (no lastParent), assignments are honoured,
    // and the state is not marked as resolving a macro. That last check keeps the callee's own
    // resolution from triggering this step.
    if (lastParent == null && honorAssigns && state.get(FtlQualifiedReference.RESOLVING_MACRO) != Boolean.TRUE) {
      final FtlSignatureDirective signatureDirective = resolveMacro();
      if (signatureDirective != null) {
        final boolean inTheSameFile = signatureDirective.getContainingFile() == getContainingFile();
        // A definition in another file has its body declarations offered only while a namespace is
        // being processed.
        if (inTheSameFile || state.get(FtlTemplateType.PROCESSING_NAMESPACE) != null) {
          // ASSIGN-kind assignments are allowed, so assignments made inside the definition's body
          // count as visible at this call.
          final ResolveState newState = FtlAssignmentType.allowAssignments(state, FtlAssignmentType.ASSIGN);
          if (!signatureDirective.processDeclarationsInside(processor, newState, null, true)) return false;
        }
      }
    }
    return super.processDirectiveDeclarations(processor, state, lastParent, honorAssigns);
  }

  public FtlExpression[] getAllMacroReferences() {
    // All direct expression children of the tag, not only the callee that getMacroReference
    // returns.
    return findChildrenByClass(FtlExpression.class);
  }

  
  @Nullable
  public FtlExpression getMacroReference() {
    final PsiElement callee = getStartTagNameElement();
    return callee instanceof FtlExpression ? ((FtlExpression)callee) : null;
  }
}
