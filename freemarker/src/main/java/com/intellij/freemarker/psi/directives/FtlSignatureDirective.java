/*
 * Models a macro or function definition, told apart by its directive name and named by its
 * IDENTIFIER child. It acts as a callable variable typed by FtlSignatureCallableType. During scope
 * processing it offers itself, its parameters, a ".locals" light variable and the declarations of
 * its body. FtlMacro reuses processDeclarationsInside with a null lastParent to see the body's
 * assignments from a call site. The definition also caches, per argument position, the merged type
 * of the expressions in the nested directives of its body, exposed as loop variable types.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlCallableVariable;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlSpecialVariableType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.BaseScopeProcessor;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gnu.trove.THashMap;

import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlSignatureDirective extends FtlDirective implements FtlCallableVariable {

  /**
   * Created lazily, so the CachedValue is built only on first use; the map it holds is recomputed
   * after any PSI modification.
   */
  private final NotNullLazyValue<CachedValue<Map<Integer, FtlType>>> myLoopVarsTypes;

  public FtlSignatureDirective(@NotNull final ASTNode node) {
    super(node);
    myLoopVarsTypes = new NotNullLazyValue<CachedValue<Map<Integer, FtlType>>>() {
      @Override
      @NotNull
      protected CachedValue<Map<Integer, FtlType>> compute() {
        return CachedValuesManager.getManager(getManager().getProject()).createCachedValue(new CachedValueProvider<Map<Integer, FtlType>>() {
          @Override
          public Result<Map<Integer, FtlType>> compute() {
            // Keys are argument positions within each nested directive; values are the types seen
            // at that position across all nested directives, merged.
            final Map<Integer, FtlType> result = new THashMap<Integer, FtlType>();
            accept(new PsiRecursiveElementWalkingVisitor() {
              @Override
              public void visitElement(PsiElement element) {
                // Descends only through tags: a non-tag element returns before super.visitElement,
                // so its subtree is skipped.
                if (!(element instanceof FtlXmlTag)) {
                  return;
                }
                if (element instanceof FtlNestedDirective) {
                  FtlNestedDirective nested = (FtlNestedDirective)element;
                  FtlExpression[] expressions = nested.getExpressions();
                  for (int i = 0; i < expressions.length; i++) {
                    FtlExpression expression = expressions[i];
                    FtlType newType = expression.getType();
                    FtlType type = result.get(i);
                    // Example: if one nested directive has type T at index 0 and a later one has
                    // an equal type there, the entry stays T; a different type U is merged with T.
                    // If a merge yields null, the previous entry is kept.
                    if (Comparing.equal(newType, type)) {
                      continue;
                    }
                    type = FtlPsiUtil.mergeTypes(newType, type);
                    if (type != null) {
                      result.put(i, type);
                    }
                  }
                }
                super.visitElement(element);
              }
            });
            return Result.create(result, PsiModificationTracker.MODIFICATION_COUNT);
          }
        }, false);
      }
    };
  }

  public Map<Integer, FtlType> getLoopVariableTypes() {
    // Unwraps both layers: the lazy value creates the CachedValue once, and the CachedValue
    // recomputes the map when stale.
    return myLoopVarsTypes.getValue().getValue();
  }

  @NotNull
  public SearchScope getUseScope() {
    final GlobalSearchScope globalUseScope = (GlobalSearchScope)super.getUseScope();
    return GlobalSearchScope.getScopeRestrictedByFileTypes(globalUseScope, FtlFileType.INSTANCE);
  }

  @Nullable
  public FtlParameterDeclaration findParameter(@NotNull final String name) {
    for (FtlParameterDeclaration parameter : getParameters()) {
      // The first parameter whose name matches wins; null when none does.
      if (name.equals(parameter.getName())) return parameter;
    }
    return null;
  }

  @Override
  public int getTextOffset() {
    // Places the element's offset on the name identifier when there is one, so the offset points
    // at the name rather than the tag start.
    final PsiElement nameElement = getNameElement();
    if (nameElement != null) {
      return nameElement.getTextRange().getStartOffset();
    }
    return super.getTextOffset();
  }

  @Nullable
  public PsiElement getNameElement() {
    return findChildByType(FtlElementTypes.IDENTIFIER);
  }

  // exposes the parameters and local assignments of the enclosing function or macro
  private final FtlLightVariable myLocalsVariable = new FtlLightVariable(".locals", this, new FtlSpecialVariableType() {
    @Override
    public boolean processDeclarations(@NotNull final PsiScopeProcessor processor, @NotNull final PsiElement place, final ResolveState state) {
      // Walks up from the place to its enclosing signature directive with LOCAL assignments
      // allowed. Only parameter and assignment declarations are forwarded; other elements are
      // skipped, but the walk continues past them.
      return PsiScopesUtil.treeWalkUp(
          new BaseScopeProcessor() {
            @Override
            public boolean execute(@NotNull PsiElement element, ResolveState state) {
              if (element instanceof FtlParameterDeclaration ||
                  element instanceof FtlAssignmentDeclaration) {
                return processor.execute(element, state);
              }
              return true;
            }
          },
          place,
          PsiTreeUtil.getParentOfType(place, FtlSignatureDirective.class),
          FtlAssignmentType.allowAssignments(state, FtlAssignmentType.LOCAL)
      );
    }
  });

  @Override
  public boolean processDeclarations(@NotNull final PsiScopeProcessor processor, @NotNull final ResolveState state, final PsiElement lastParent,
                                     @NotNull final PsiElement place) {
    // When entered from inside (lastParent set), the definition itself is offered first, so a name
    // inside the body can resolve to this definition.
    if (lastParent != null && !processor.execute(this, state)) return false;
    if (FtlAssignmentType.isAssignmentAllowed(state, FtlAssignmentType.LOCAL)) {
      final FtlParameterDeclaration[] parameters = getParameters();
      // Parameters are offered only up to the one containing the place. With parameters a, b, c
      // and the place in c's default value, end is 2, so only a and b are seen. From the body, all
      // parameters are offered.
      final int end = lastParent instanceof FtlParameterDeclaration ? Arrays.asList(parameters).indexOf(lastParent) : parameters.length;
      for (int i = 0; i < end; i ++) {
        if (!processor.execute(parameters[i], state)) {
          return false;
        }
      }
    }
    // honorAssigns is true only for a null lastParent, but processDirectiveDeclarations returns
    // early in that case, so the body is reached from here only with honorAssigns false.
    return processDirectiveDeclarations(processor, state, lastParent, lastParent == null);
  }

  @Override
  public boolean processDirectiveDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, boolean honorAssigns) {
    // Walked from outside, the body contributes nothing here; FtlMacro reaches the body through
    // processDeclarationsInside instead.
    if (lastParent == null) {
      return true;
    }
    if (!processor.execute(myLocalsVariable, state)) {
      return false;
    }
    return processDeclarationsInside(processor, state, lastParent, honorAssigns);
  }

  public boolean processDeclarationsInside(final PsiScopeProcessor processor, final ResolveState state, final PsiElement lastParent, final boolean honorAssigns) {
    // Guards against re-entering this definition, for example a macro whose body calls itself. A
    // blocked inner call yields null, which is treated as true, so processing continues without
    // those declarations.
    final Boolean result = RecursionManager.doPreventingRecursion(this, false, new Computable<Boolean>() {
      public Boolean compute() {
        return FtlSignatureDirective.super.processDirectiveDeclarations(processor, state, lastParent, honorAssigns);
      }
    });
    return result == null || result;
  }

  public FtlParameterDeclaration[] getParameters() {
    return findChildrenByClass(FtlParameterDeclaration.class);
  }

  @Override
  @Nullable
  public String getName() {
    final PsiElement nameElement = getNameElement();
    return nameElement == null ? null : nameElement.getText();
  }

  public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException {
    // Parses the new name as an expression and uses its first child node as the replacement
    // identifier; this assumes a name element exists.
    final PsiElement newName = FtlPsiUtil.parseFtlExpression(name, getProject());
    getNode().replaceChild(getNameElement().getNode(), newName.getNode().getFirstChildNode());
    return this;
  }

  public String getPresentableName() {
    // Returns an empty string for a definition without a name.
    return StringUtil.notNullize(getName());
  }

  public boolean isFunction() {
    // Any other directive name is treated as a macro, which changes how vararg parameters are
    // typed.
    return "function".equals(getDirectiveName());
  }

  public FtlCallableType getType() {
    // Creates a new callable type wrapper on each call.
    return new FtlSignatureCallableType(this);
  }


}
