/*
 * Reference expression node, either a name or a qualifier followed by a name, that is its own
 * PsiPolyVariantReference. Resolution and completion share process. With a qualifier, the
 * qualifier's type supplies the declarations; for a macro-call argument name during completion,
 * the resolved macro's parameters do; otherwise scopes are walked from the parent up to the file.
 * multiResolve and getVariants pass FtlVariantsProcessor subclasses that drop duplicates. getType
 * uses the first resolve result and is guarded against recursion.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.lookup.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.beanProperties.*;
import com.intellij.psi.resolve.*;
import com.intellij.psi.scope.*;
import com.intellij.util.*;
import java.util.*;

public class FtlQualifiedReference extends FtlCompositeElement implements FtlExpression, PsiPolyVariantReference {
  /**
   * Set in the ResolveState when this reference chain is the macro name of an FtlMacro.
   */
  public static final Key<Boolean> RESOLVING_MACRO = Key.create("FtlQualifiedReference.RESOLVING_MACRO");

  public FtlQualifiedReference(ASTNode node) { super(node); }
  public FtlQualifiedReference getElement() { return this; }
  public PsiReference getReference() { return this; }
  /**
   * The qualifier is the first child only when that child is an expression; for a bare or
   * leading-dot name it is null.
   */
  public FtlExpression getQualifier() { return getFirstChild() instanceof FtlExpression qualifier ? qualifier : null; }

  public String getReferenceName() {
    PsiElement name = findChildByType(FtlElementTypes.IDENTIFIER);
    // A name written as .name keeps its leading dot, which getVariants uses to leave such names
    // out of completion.
    return name == null ? null : (getFirstChild().getNode().getElementType() == FtlElementTypes.DOT ? "." : "") + name.getText();
  }

  /**
   * Climbs out of any enclosing parentheses; for x in ((x)).y it returns ((x)), the node that the
   * outer reference holds as its qualifier.
   */
  public FtlExpression getValidExpression() {
    PsiElement expression = this;
    while (expression.getParent() instanceof FtlParenthesizedExpression) expression = expression.getParent();
    return (FtlExpression)expression;
  }

  public PsiElement getExpressionParent() { return getValidExpression().getParent(); }

  public FtlQualifiedReference getParentReference() {
    // Returns the reference that uses this one as its qualifier, e.g. a.b for the a in a.b.
    return getExpressionParent() instanceof FtlQualifiedReference parent && parent.getQualifier() == getValidExpression() ? parent : null;
  }

  public boolean isCall() { return getExpressionParent() instanceof FtlMethodCallExpression; }

  public boolean isMacroParameter(boolean forCompletion) {
    // True only during completion, for an unqualified name directly in an FtlMacro's argument
    // list.
    return forCompletion && getQualifier() == null && getParent() instanceof FtlArgumentList && getParent().getParent() instanceof FtlMacro;
  }

  private <T> T[] process(FtlVariantsProcessor<T> processor, T[] array) {
    PsiElement name = this;
    while (name.getParent() instanceof FtlQualifiedReference) name = name.getParent();
    ResolveState state = ResolveState.initial();
    if (name.getParent() instanceof FtlMacro macro && macro.getMacroReference() == name) state = state.put(RESOLVING_MACRO, Boolean.TRUE);
    FtlExpression qualifier = getQualifier();
    if (qualifier != null) {
      FtlType type = qualifier.getType();
      if (type != null) type.processDeclarations(processor, this, state);
    }
    else if (isMacroParameter(processor.getReferenceName() == null)) {
      FtlSignatureDirective signature = ((FtlMacro)getParent().getParent()).resolveMacro();
      if (signature != null) {
        for (FtlParameterDeclaration parameter : signature.getParameters()) processor.execute(parameter, state);
      }
    }
    else {
      PsiElement lastParent = this;
      // Walks from the parent up to the file, passing the child on the path as lastParent so a
      // scope can limit itself to declarations before it. The walk stops when a scope returns
      // false or when the file is reached.
      for (PsiElement scope = getParent(); scope != null; lastParent = scope, scope = scope.getParent()) {
        if (!scope.processDeclarations(processor, state, lastParent, this) || scope instanceof PsiFile) break;
        // Crossing a macro or function signature sends CHANGE_LEVEL, so the processor knows later
        // results come from an outer level.
        if (scope instanceof FtlSignatureDirective) processor.handleEvent(JavaScopeProcessorEvent.CHANGE_LEVEL, null);
      }
    }
    return processor.toArray(array);
  }

  /**
   * Collects the declarations matching this name and keeps each element once, by equality; it is
   * empty when there is no identifier.
   */
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    String name = getReferenceName();
    if (name == null) return ResolveResult.EMPTY_ARRAY;
    Set<PsiElement> seen = new HashSet<>();
    return process(new FtlVariantsProcessor<ResolveResult>(this, name) {
      protected ResolveResult execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
        return seen.add(element) ? new FtlResolveResult(element, error, substitutor) : null;
      }
    }, ResolveResult.EMPTY_ARRAY);
  }

  /**
   * With several candidates, only the first is used.
   */
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 0 ? null : results[0].getElement();
  }

  /**
   * A null name lets the processor accept every name. Dotted names are hidden, and each name is
   * kept once, first seen.
   */
  public Object[] getVariants() {
    Set<String> names = new HashSet<>();
    return process(new FtlVariantsProcessor<LookupElement>(this, null) {
      protected LookupElement execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
        String name = element.getName();
        return !name.startsWith(".") && names.add(name) ? createLookupElement(element, name, substitutor) : null;
      }
    }, new LookupElement[0]);
  }

  /**
   * Callable FTL variables become FtlCallableLookupElement, with the flag set for non-macros. Java
   * methods show their parameter types as tail text, e.g. (String, int), and FTL variables get the
   * variable icon.
   */
  private static LookupElement createLookupElement(PsiNamedElement element, String name, PsiSubstitutor substitutor) {
    FtlType type = getTypeOf(element, substitutor);
    FtlCallableType callableType = element instanceof FtlVariable ? FtlPsiUtil.asInstanceOf(type, FtlCallableType.class) : null;
    if (callableType != null) return new FtlCallableLookupElement(name, callableType, !callableType.isMacro());
    LookupElementBuilder builder = LookupElementBuilder.create(name).withTypeText(type == null ? null : type.getPresentableText());
    if (element instanceof PsiMethod method) {
      StringJoiner parameters = new StringJoiner(", ", "(", ")");
      for (PsiParameter parameter : method.getParameterList().getParameters()) parameters.add(parameter.getType().getPresentableText());
      return builder.withTailText(parameters.toString());
    }
    return element instanceof FtlVariable ? builder.withIcon(PlatformIcons.VARIABLE_ICON) : builder;
  }

  /**
   * FTL variables report their own type. Bean properties use their getter's return type, methods
   * their return type and fields their type, substituted when a substitutor is given; any other
   * element gives wrap(null).
   */
  private static FtlType getTypeOf(PsiElement element, PsiSubstitutor substitutor) {
    if (element instanceof FtlVariable variable) return variable.getType();
    PsiType type = element instanceof BeanPropertyElement property ? property.getMethod().getReturnType()
                   : element instanceof PsiMethod method ? method.getReturnType()
                   : element instanceof PsiField field ? field.getType()
                   : null;
    return FtlPsiType.wrap(type == null || substitutor == null ? type : substitutor.substitute(type));
  }

  public FtlType getType() {
    // On re-entry for the same element, doPreventingRecursion returns null, so a cycle through
    // qualifier types yields a null type.
    return RecursionManager.doPreventingRecursion(this, false, () -> {
      ResolveResult[] results = multiResolve(false);
      return results.length == 0 ? null : getTypeOf(results[0].getElement(), ((FtlResolveResult)results[0]).getSubstitutor());
    });
  }

  public TextRange getRangeInElement() {
    PsiElement name = findChildByType(FtlElementTypes.IDENTIFIER);
    if (name == null) return new TextRange(getTextLength(), getTextLength());
    // An unqualified reference spans from 0, including any leading dot, to the end of the name; a
    // qualified one covers only the name; with no name, the range is empty at the end.
    return new TextRange(getQualifier() == null ? 0 : name.getStartOffsetInParent(), name.getStartOffsetInParent() + name.getTextLength());
  }

  public String getCanonicalText() { return getText(); }

  /**
   * Checks every resolve result, not only the first.
   */
  public boolean isReferenceTo(PsiElement element) {
    return Arrays.stream(multiResolve(false)).anyMatch(result -> result.getElement().isEquivalentTo(element));
  }

  public PsiElement handleElementRename(String newElementName) {
    replaceIdentifier(this, newElementName);
    return this;
  }

  /**
   * The new name is parsed as an expression and its first child node is taken. That node is
   * accepted only if it is an IDENTIFIER, so "foo" works while "a.b" or "1" throws
   * IncorrectOperationException; the same happens when owner has no identifier.
   */
  public static void replaceIdentifier(PsiElement owner, String name) {
    ASTNode identifier = owner.getNode().findChildByType(FtlElementTypes.IDENTIFIER);
    ASTNode newIdentifier = FtlPsiUtil.parseFtlExpression(name, owner.getProject()).getNode().getFirstChildNode();
    if (identifier == null || newIdentifier.getElementType() != FtlElementTypes.IDENTIFIER) {
      throw new IncorrectOperationException("Cannot rename to " + name);
    }
    owner.getNode().replaceChild(identifier, newIdentifier);
  }
}
