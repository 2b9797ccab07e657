// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.psi.search.*;
import com.intellij.util.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class PsiElementFactory {
  private static final Pattern TOKEN = Pattern.compile("[\\w.$]+|\\S");
  private final JavaPsiFacade myFacade;
  private Deque<String> myTokens;

  PsiElementFactory(JavaPsiFacade facade) { myFacade = facade; }

  public PsiClassType createTypeByFQClassName(String qualifiedName, GlobalSearchScope scope) {
    Class<?> c = myFacade.loadClass(qualifiedName);
    return c == null ? new PsiClassType(myFacade, null, qualifiedName, PsiType.EMPTY_ARRAY, null) : myFacade.classType(c, PsiType.EMPTY_ARRAY);
  }

  /**
   * The context is ignored: a simple name is tried as is and in java.lang, and an unknown class
   * throws, whereas the platform returns an unresolved class type.
   */
  public synchronized PsiType createTypeFromText(String text, PsiElement context) throws IncorrectOperationException {
    myTokens = TOKEN.matcher(text).results().map(MatchResult::group).collect(Collectors.toCollection(ArrayDeque::new));
    PsiType type = parse();
    if (type == null || !myTokens.isEmpty()) throw new IncorrectOperationException("Incorrect type: " + text);
    return type;
  }

  private PsiType parse() {
    String name = Objects.requireNonNullElse(myTokens.poll(), "");
    PsiType type = PsiType.ourPrimitives.get(name);
    if (type == null) {
      Class<?> c = myFacade.loadClass(name);
      if (c == null && !name.contains(".")) c = myFacade.loadClass("java.lang." + name);
      List<PsiType> parameters = new ArrayList<>();
      if (c != null && next("<")) {
        do parameters.add(parse()); while (parameters.get(parameters.size() - 1) != null && next(","));
        if (!next(">")) return null;
      }
      type = c == null || parameters.contains(null) ? null : myFacade.classType(c, parameters.toArray(PsiType.EMPTY_ARRAY));
    }
    while (type != null && next("[")) type = next("]") ? new PsiArrayType(type) : null;
    return type;
  }

  private boolean next(String token) { return token.equals(myTokens.peek()) && myTokens.poll() != null; }
}
