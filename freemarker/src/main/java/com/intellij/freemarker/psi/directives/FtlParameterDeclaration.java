/*
 * Models one parameter of a macro or function signature: a name, an optional default-value
 * expression and an optional "..." vararg marker. getType picks the parameter's type in a fixed
 * order. It first tries a type given for the same name among the implicit variables collected from
 * the enclosing FtlSignatureDirective, then the vararg type, then the default value's type.
 * Renaming parses a throwaway function from text and transplants its parameter name node, and
 * usage search is limited to FTL files.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlParameterDeclaration extends FtlCompositeElement implements FtlParameter {

  public FtlParameterDeclaration(final ASTNode node) {
    super(node);
  }

  @NonNls
  public String getName() {
    return getNameElement().getText();
  }

  @NotNull
  public SearchScope getUseScope() {
    // Assumes the inherited use scope is a GlobalSearchScope; the cast fails otherwise.
    final GlobalSearchScope globalUseScope = (GlobalSearchScope)super.getUseScope();
    return GlobalSearchScope.getScopeRestrictedByFileTypes(globalUseScope, FtlFileType.INSTANCE);
  }

  @NotNull
  public PsiElement getNameElement() {
    // Fails at once, instead of returning null, if the declaration has no ATTRIBUTE_NAME child.
    return ObjectUtils.assertNotNull(findChildByType(FtlCompositeElementTypes.ATTRIBUTE_NAME));
  }

  public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException {
    // Example: name "x" parses "<#function test x> </#function>", whose first sub-directive is the
    // function and whose first parameter's name node is x. The new name must parse as that first
    // parameter; otherwise the casts or the index-0 lookups fail.
    final FtlXmlRootTag newFunction =
        (FtlXmlRootTag)FtlPsiUtil.parseFtlFile("<#function test " + name + "> </#function>", getProject());
    final FtlSignatureDirective signatureDirective = (FtlSignatureDirective)newFunction.getSubDirectives()[0];
    final FtlParameterDeclaration parameter = signatureDirective.getParameters()[0];
    // Only the name node is swapped, so the default value and vararg marker stay in place.
    getNode().replaceChild(getNameElement().getNode(), parameter.getNameElement().getNode());
    return this;
  }

  public boolean isVararg() {
    return findChildByType(FtlElementTypes.DOT_DOT_DOT) != null;
  }

  public FtlType getType() {
    final FtlType commentType = getCommentType();
    if (commentType != null) return commentType; 
    // A vararg parameter of a function is typed as a collection. In a macro, or with no enclosing
    // signature, it is a collection combined with java.util.Map, resolved in this element's
    // resolve scope.
    if (isVararg()) {
      final FtlCollectionType arrayType = new FtlCollectionType(null);
      final FtlSignatureDirective directive = PsiTreeUtil.getParentOfType(this, FtlSignatureDirective.class);
      if (directive != null && directive.isFunction()) return arrayType;
      final PsiElementFactory factory = JavaPsiFacade.getElementFactory(getProject());
      final PsiClassType hashType = factory.createTypeByFQClassName("java.util.Map", getResolveScope());
      final FtlPsiType wrappedJavaHashType = FtlPsiType.wrap(hashType);
      return new FtlCompositeType(arrayType, wrappedJavaHashType);
    }
    final FtlExpression defaultValue = getDefaultValue();
    // A plain parameter without a default value has no known type and returns null.
    return defaultValue == null ? null : defaultValue.getType();
  }
  
  public FtlType getCommentType() {
    final FtlSignatureDirective owner = getScopeDirective();
    // Without an enclosing signature directive, nothing is looked up and the result is null.
    if (owner == null) return null;
    // Cached on this element and recomputed after out-of-code-block modifications.
    return CachedValuesManager.getCachedValue(this, new CachedValueProvider<FtlType>() {
      @Override
      public Result<FtlType> compute() {
        // Takes the implicit-variable map stored under the null key and matches this parameter by
        // name; a missing map or entry gives null.
        final Map<String, FtlImplicitVariable> varsMap = FtlFile.collectImplicitVariables(owner).get(null);
        final FtlImplicitVariable implicitVariable = varsMap == null ? null : varsMap.get(getName());
        return Result.create(implicitVariable != null ? implicitVariable.getType() : null, PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT);
      }
    });
  }

  public FtlSignatureDirective getScopeDirective() {
    return PsiTreeUtil.getParentOfType(this, FtlSignatureDirective.class);
  }

  @Override
  public Icon getIcon(final int flags) {
    return PlatformIcons.PARAMETER_ICON;
  }

  @Nullable
  public FtlExpression getDefaultValue() {
    return findChildByClass(FtlExpression.class);
  }

  public boolean isMandatory() {
    // Example: "a" is mandatory, while "a=1" and "a..." are not.
    return !isVararg() && getDefaultValue() == null;
  }
}
