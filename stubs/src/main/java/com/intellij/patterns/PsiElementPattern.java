// IDE platform stand-in.
package com.intellij.patterns;

import com.intellij.lang.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;
import com.intellij.psi.util.*;
import com.intellij.util.*;
import java.util.*;
import java.util.function.*;

public abstract class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
  private final Class<T> myClass;
  private BiPredicate<T, ProcessingContext> myCondition = (element, context) -> true;

  PsiElementPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @SuppressWarnings("unchecked")
  public boolean accepts(Object o, ProcessingContext context) {
    return myClass.isInstance(o) && myCondition.test((T)o, context);
  }

  public Capture<T> with(PatternCondition<? super T> condition) {
    return with(condition::accepts);
  }

  @SuppressWarnings("unchecked")
  Capture<T> with(BiPredicate<T, ProcessingContext> condition) {
    // Adds the condition to this same pattern and returns it, unlike the platform, where with()
    // leaves the receiver unchanged; a shared base pattern therefore keeps every condition added
    // to it.
    myCondition = myCondition.and(condition);
    return (Capture<T>)this;
  }

  public Capture<T> withParent(Class<? extends PsiElement> aClass) {
    return withParent(PlatformPatterns.psiElement(aClass));
  }

  public Capture<T> withParent(ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> pattern.accepts(element.getParent(), context));
  }

  public Capture<T> afterLeaf(ElementPattern<? extends PsiElement> pattern) {
    // Only parser-defined whitespace is skipped, whereas the platform's afterLeaf also skips
    // comments, empty elements and error elements.
    return with((element, context) -> {
      TokenSet whitespace = LanguageParserDefinitions.forLanguage(element.getLanguage()).getWhitespaceTokens();
      PsiElement leaf = PsiTreeUtil.prevLeaf(element);
      while (leaf != null && whitespace.contains(leaf.getNode().getElementType())) leaf = PsiTreeUtil.prevLeaf(leaf);
      return pattern.accepts(leaf, context);
    });
  }

  public Capture<T> withReference(Class<? extends PsiReference> aClass) {
    return with((element, context) -> Arrays.stream(element.getReferences()).anyMatch(aClass::isInstance));
  }

  public Capture<T> save(Key<? super T> key) {
    return with((element, context) -> {
      context.put(key, element);
      return true;
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T> {
    Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
