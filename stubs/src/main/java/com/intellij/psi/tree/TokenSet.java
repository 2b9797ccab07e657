// IDE platform stand-in.
package com.intellij.psi.tree;

import java.util.*;

public class TokenSet {
  private final Set<IElementType> myTypes;
  private TokenSet(Set<IElementType> types) { myTypes = types; }
  public static TokenSet create(IElementType... types) { return new TokenSet(new LinkedHashSet<>(Arrays.asList(types))); }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> all = new LinkedHashSet<>();
    for (TokenSet set : sets) all.addAll(set.myTypes);
    return new TokenSet(all);
  }

  public boolean contains(IElementType type) { return myTypes.contains(type); }
}
