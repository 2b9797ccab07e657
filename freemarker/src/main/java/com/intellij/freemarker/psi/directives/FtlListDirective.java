/*
 * PSI for list and items directives. It works out the element type of the listed value and makes
 * the loop variables visible inside the body.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import com.intellij.psi.util.*;

public class FtlListDirective extends FtlDirective {
  public FtlListDirective(ASTNode node) { super(node); }
  public FtlLoopVariable getLoopVariable() { return findChildByClass(FtlLoopVariable.class); }
  /**
   * An items directive has no expression of its own; it iterates the value of the list that
   * encloses it.
   */
  public FtlExpression getListExpression() { return "items".equals(getDirectiveName()) ? null : findChildByClass(FtlExpression.class); }

  public FtlType getElementType() {
    FtlExpression expression = getListExpression();
    // For items, the element type comes from the nearest enclosing list directive.
    if (expression == null) {
      FtlListDirective list = PsiTreeUtil.getParentOfType(this, FtlListDirective.class);
      return list == null ? null : list.getElementType();
    }
    return getElementType(expression.getType());
  }

  /**
   * Collection types give their element type and arrays their component type. Java collection
   * classes give their last type argument, so Map<K,V> yields V and List<String> yields String. A
   * raw type yields null.
   */
  public static FtlType getElementType(FtlType type) {
    FtlCollectionType collectionType = FtlPsiUtil.asInstanceOf(type, FtlCollectionType.class);
    if (collectionType != null) return collectionType.getElementType();
    FtlPsiType psiType = FtlPsiUtil.asInstanceOf(type, FtlPsiType.class);
    PsiType javaType = psiType == null ? null : psiType.getPsiType();
    if (javaType instanceof PsiArrayType arrayType) return FtlPsiType.wrap(arrayType.getComponentType());
    if (javaType instanceof PsiClassType classType && isCollectionType(type)) {
      PsiType[] parameters = classType.getParameters();
      return parameters.length == 0 ? null : FtlPsiType.wrap(parameters[parameters.length - 1]);
    }
    return null;
  }

  /**
   * Arrays and anything that is an Iterable, Map or Iterator count as listable Java types.
   */
  public static boolean isCollectionType(FtlType type) {
    if (FtlPsiUtil.asInstanceOf(type, FtlCollectionType.class) != null) return true;
    FtlPsiType psiType = FtlPsiUtil.asInstanceOf(type, FtlPsiType.class);
    return psiType != null && (psiType.getPsiType() instanceof PsiArrayType || psiType.isInheritor("java.lang.Iterable") ||
                               psiType.isInheritor("java.util.Map") || psiType.isInheritor("java.util.Iterator"));
  }

  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    FtlLoopVariable variable = getLoopVariable();
    // Loop variables are offered only to children after the variable, and never to an else branch.
    // All of them are offered, for example both key and value.
    if (variable != null && lastParent != null && !FtlIfDirective.isBranch(lastParent) &&
        lastParent.getStartOffsetInParent() > variable.getStartOffsetInParent()) {
      for (FtlLoopVariable loopVariable : findChildrenByClass(FtlLoopVariable.class)) {
        if (!processor.execute(loopVariable, state)) return false;
      }
    }
    return super.processDeclarations(processor, state, lastParent, place);
  }
}
