// IDE platform stand-in.
package com.intellij.lang.impl;

import com.intellij.lang.*;
import com.intellij.lexer.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.*;
import java.util.*;

public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final TokenSet mySkipped;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<StartMarker> myProductions = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    myDefinition = definition;
    myText = text;
    mySkipped = TokenSet.orSet(definition.getWhitespaceTokens(), definition.getCommentTokens());
    lexer.start(text, 0, text.length(), 0);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
  }

  private boolean isSkipped(int index) { return mySkipped.contains(myTypes.get(index)); }

  private int skip(int index) {
    while (index < myTypes.size() && isSkipped(index)) index++;
    return index;
  }

  public IElementType getTokenType() {
    myCurrent = skip(myCurrent);
    return myCurrent < myTypes.size() ? myTypes.get(myCurrent) : null;
  }

  public String getTokenText() { return getTokenType() == null ? null : text(myCurrent); }
  public void advanceLexer() { if (getTokenType() != null) myCurrent++; }
  public boolean eof() { return getTokenType() == null; }

  public IElementType lookAhead(int steps) {
    int index = skip(myCurrent);
    for (int i = 0; i < steps && index < myTypes.size(); i++) index = skip(index + 1);
    return index < myTypes.size() ? myTypes.get(index) : null;
  }

  public Marker mark() {
    StartMarker marker = new StartMarker(skip(myCurrent));
    myProductions.add(marker);
    return marker;
  }

  public void error(String message) { mark().error(message); }

  public ASTNode getTreeBuilt() {
    TreeElement root = null;
    Deque<TreeElement> stack = new ArrayDeque<>();
    Set<Marker> started = Collections.newSetFromMap(new IdentityHashMap<>());
    int consumed = 0;
    for (StartMarker m : myProductions) {
      if (m.myDoneAt < 0) continue;
      if (started.add(m)) {
        // Direct children of the root start at the first unconsumed token and, on close, run to
        // the raw done index, so they take in surrounding whitespace, comments and unmarked
        // tokens; the platform leaves such tokens as siblings under the file node.
        int at = stack.size() == 1 ? consumed : stack.isEmpty() ? 0 : m.myIndex;
        if (!stack.isEmpty()) consumed = addTokens(stack.peek(), consumed, at);
        TreeElement node = new TreeElement(m.myType, null, myDefinition);
        if (!stack.isEmpty()) stack.peek().rawAddChild(node);
        stack.push(node);
      }
      else {
        TreeElement node = stack.pop();
        consumed = addTokens(node, consumed, stack.isEmpty() ? myTypes.size() : stack.size() == 1 ? m.myDoneRaw : m.myDoneAt);
        if (stack.isEmpty()) root = node;
      }
    }
    return root;
  }

  private int addTokens(TreeElement parent, int from, int to) {
    for (; from < to; from++) parent.rawAddChild(new TreeElement(myTypes.get(from), text(from), myDefinition));
    return Math.max(from, to);
  }

  private String text(int index) { return myText.subSequence(myStarts.get(index), myStarts.get(index + 1)).toString(); }

  private class StartMarker implements Marker {
    private final int myIndex;
    private IElementType myType;
    private int myDoneAt = -1, myDoneRaw;
    StartMarker(int index) { myIndex = index; }

    public void done(IElementType type) {
      myType = type;
      int at = myDoneRaw = skip(myCurrent);
      while (at > myIndex && isSkipped(at - 1)) at--;
      myDoneAt = at;
      myProductions.add(this);
    }

    public void drop() { myProductions.remove(this); }

    public Marker precede() {
      StartMarker marker = new StartMarker(myIndex);
      myProductions.add(myProductions.indexOf(this), marker);
      return marker;
    }

    /**
     * The message is dropped and the node is a bare ERROR_ELEMENT, unlike the platform, whose
     * error markers keep the message as the error description.
     */
    public void error(String message) { done(TokenType.ERROR_ELEMENT); }
  }
}
