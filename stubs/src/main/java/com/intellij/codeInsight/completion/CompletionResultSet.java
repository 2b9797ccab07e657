// IDE platform stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.*;
import java.util.*;

public class CompletionResultSet {
  private final String myPrefix;
  private final CompletionResultSet myRoot;
  private final List<LookupElement> myItems = new ArrayList<>();
  private final List<String> myAdvertisements = new ArrayList<>();
  boolean myStopped;

  CompletionResultSet(String prefix, CompletionResultSet root) {
    myPrefix = prefix;
    myRoot = root == null ? this : root;
  }

  public void addElement(LookupElement element) {
    // Matching here is a plain case-insensitive prefix test, unlike the IDE's default camel-hump
    // prefix matcher.
    if (element.getLookupString().regionMatches(true, 0, myPrefix, 0, myPrefix.length())) myRoot.myItems.add(element);
  }

  public CompletionResultSet withPrefixMatcher(String prefix) { return new CompletionResultSet(prefix, myRoot); }
  public void stopHere() { myRoot.myStopped = true; }
  public void addLookupAdvertisement(String text) { myRoot.myAdvertisements.add(text); }
  public List<LookupElement> getItems() { return myItems; }
  public List<String> getAdvertisements() { return myAdvertisements; }
}
