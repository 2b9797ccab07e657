/*
 * Tokenizes the whole range at once in start and stores token types and boundary offsets in two
 * parallel lists, which getTokenType, getTokenStart and advance then walk. It works as a small
 * state machine. TEXT separates template text from comments, tags and interpolations. NAME reads
 * the directive name after <# or </#. TAG and INTERPOLATION read expression tokens until the
 * closing character at bracket depth zero. The directive syntax, angle or square, is guessed from
 * the first tag-like text and fixes the opening and closing characters.
 */
package com.intellij.freemarker.lexer;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.lexer.*;
import com.intellij.psi.tree.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;

public class FtlLexer extends Lexer implements FtlElementTypes {

  public enum DirectiveStyle {
    ANGLE, SQUARE;

    public char getDirectiveEndChar() { return this == ANGLE ? '>' : ']'; }
  }

  /**
   * The scan takes the first match, so longer operators come before their prefixes (... before ..,
   * == before =). OPERATOR_TYPES is parallel to this array and must change with it; compound
   * assignments, ++ and -- all map to EQ.
   */
  private static final String[] OPERATORS = "... .. == != <= >= && || ?? += -= *= /= %= ++ -- . = < > & | ? ! + - * / % , : ; ( ) [ ] { }"
    .split(" ");
  private static final IElementType[] OPERATOR_TYPES = {DOT_DOT_DOT, DOT_DOT, EQ_EQ, NEQ, LTE, GTE, AND, OR, QUESTION_QUESTION,
    EQ, EQ, EQ, EQ, EQ, EQ, EQ, DOT, EQ, LT, GT, AND, OR, QUESTION, EXCLAM, PLUS, MINUS, ASTERISK, DIV, PERCENT, COMMA, COLON,
    SEMICOLON, LPAR, RPAR, LBRACKET, RBRACKET, LBRACE, RBRACE};
  /**
   * A bare > or ] at depth zero ends a tag, so comparisons inside a tag need parentheses or these
   * lt/gt-style keywords.
   */
  private static final Map<String, IElementType> KEYWORDS = Map.of("true", TRUE, "false", FALSE, "as", AS, "in", IN,
    "using", USING, "lt", LT, "lte", LTE, "gt", GT, "gte", GTE);
  private static final int TEXT = 0, NAME = 1, TAG = 2, INTERPOLATION = 3;

  private String myText;
  private int myEnd, myIndex;
  private char myOpen, myClose;
  /**
   * myStarts holds one more entry than myTypes: the start offset, then each token's end. So entry
   * i is the start of token i.
   */
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();

  /**
   * Only the first match decides: text whose first tag is "[#if x]" gives SQUARE. Without any
   * match the style is ANGLE. A word character must follow # or @.
   */
  public static DirectiveStyle guessDirectiveStyle(CharSequence text) {
    Matcher matcher = Pattern.compile("([<\\[])/?[#@]\\w").matcher(text);
    return matcher.find() && matcher.group(1).equals("[") ? DirectiveStyle.SQUARE : DirectiveStyle.ANGLE;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer.toString();
    myStarts.add(startOffset);
    myEnd = endOffset;
    myClose = guessDirectiveStyle(myText).getDirectiveEndChar();
    myOpen = myClose == ']' ? '[' : '<';
    // depth counts open brackets inside an expression. raw names a noparse or comment directive
    // whose body is emitted as one text token, and rawAfterTag holds that name until its opening
    // tag closes.
    int p = startOffset, mode = TEXT, depth = 0;
    boolean macro = false, opening = false;
    String raw = null, rawAfterTag = null;
    while (p < myEnd) {
      char c = myText.charAt(p);
      if (mode == TEXT) {
        IElementType start = tagStart(p);
        if (raw != null) {
          // The raw body runs to the matching closing tag, e.g. "</#noparse" in angle style, or to
          // the end when it is missing. The closing tag is then lexed normally.
          p = add(TEMPLATE_TEXT, indexOf(myOpen + "/#" + raw, p));
          raw = null;
        } else if (commentAt(p)) {
          // The terminator depends on the opener's first character, --> after '<' or --] after
          // '['. The search starts past the 4-character opener, and an unterminated comment runs
          // to myEnd.
          p = add(COMMENT, Math.min(indexOf(myText.charAt(p) == '<' ? "-->" : "--]", p + 4) + 3, myEnd));
        } else if (start == null) {
          int e = p + 1;
          while (e < myEnd && tagStart(e) == null && !commentAt(e)) e++;
          p = add(TEMPLATE_TEXT, e);
        } else {
          boolean end = start == END_DIRECTIVE_START || start == END_MACRO_START;
          // Start tokens are two characters (<#, <@, ${, #{) and end tokens three (</#, </@).
          p = add(start, p + (end ? 3 : 2));
          macro = start == START_MACRO_START || start == END_MACRO_START;
          opening = start == START_DIRECTIVE_START;
          // Opening and closing directives go to NAME. Macro tags, opening or closing, go straight
          // to TAG, where their name lexes as an ordinary identifier. ${ and #{ go to
          // INTERPOLATION.
          mode = opening || end && !macro ? NAME : macro ? TAG : INTERPOLATION;
          depth = 0;
        }
      } else if (mode == NAME) {
        // NAME lasts a single step; if no identifier follows, the same position is lexed again in
        // TAG mode.
        mode = TAG;
        int e = skip(p, Character::isJavaIdentifierPart);
        if (e > p) {
          String name = myText.substring(p, e);
          p = add(Objects.requireNonNullElse(FtlDirectiveTokenType.getType(name), IDENTIFIER), e);
          // Only an opening noparse or comment directive switches its body to raw text.
          if (opening && name.matches("noparse|comment")) rawAfterTag = name;
        }
      } else if (Character.isWhitespace(c)) {
        p = add(WHITE_SPACE, skip(p, Character::isWhitespace));
      } else if (tagStart(p) != null) {
        mode = TEXT;
        rawAfterTag = null;
      } else if (mode == TAG && depth == 0 && (c == myClose || c == '/' && at(p + 1, "" + myClose))) {
        boolean empty = c == '/';
        p = add(empty ? macro ? EMPTY_MACRO_END : EMPTY_DIRECTIVE_END : DIRECTIVE_END, p + (empty ? 2 : 1));
        // A self-closed noparse or comment has no body, so raw mode starts only for the normal
        // form.
        raw = empty ? null : rawAfterTag;
        rawAfterTag = null;
        mode = TEXT;
      } else if (mode == INTERPOLATION && depth == 0 && c == '}') {
        p = add(INTERPOLATION_END, p + 1);
        mode = TEXT;
      } else if (c == '"' || c == '\'' || c == 'r' && (at(p + 1, "\"") || at(p + 1, "'"))) {
        int e = p + (c == 'r' ? 2 : 1);
        char quote = myText.charAt(e - 1);
        while (e < myEnd && myText.charAt(e) != quote) e += c != 'r' && myText.charAt(e) == '\\' ? 2 : 1;
        p = add(STRING_LITERAL, e < myEnd ? e + 1 : skip(p + 1, ch -> ch != '\n'));
      } else if (Character.isDigit(c)) {
        // A point belongs to the number only if a digit follows. "1.5" is one NUMBER, but in
        // "1..3" fraction equals e+1, so only "1" is taken and ".." lexes as an operator.
        int e = skip(p, Character::isDigit), fraction = skip(e + 1, Character::isDigit);
        p = add(NUMBER, at(e, ".") && fraction > e + 1 ? fraction : e);
      } else if (Character.isJavaIdentifierStart(c)) {
        int e = skip(p, Character::isJavaIdentifierPart);
        p = add(KEYWORDS.getOrDefault(myText.substring(p, e), IDENTIFIER), e);
      } else {
        int i = 0;
        while (i < OPERATORS.length && !at(p, OPERATORS[i])) i++;
        boolean known = i < OPERATORS.length;
        // An unknown character becomes a one-character BAD_CHARACTER token, so the position always
        // advances.
        IElementType type = known ? OPERATOR_TYPES[i] : BAD_CHARACTER;
        if (type == LPAR || type == LBRACKET || type == LBRACE) depth++;
        // depth never drops below zero, so a stray closing bracket can't hide the end of a tag.
        if ((type == RPAR || type == RBRACKET || type == RBRACE) && depth > 0) depth--;
        p = add(type, p + (known ? OPERATORS[i].length() : 1));
      }
    }
  }

  /**
   * ${ and #{ work in both syntaxes. Directive and macro tags need the style's opening character,
   * an optional '/', then # or @. Anything else gives null.
   */
  private IElementType tagStart(int p) {
    if (at(p, "${")) return INTERPOLATION_START;
    if (at(p, "#{")) return NUMERIC_INTERPOLATION_START;
    if (p >= myEnd || myText.charAt(p) != myOpen) return null;
    boolean end = at(p + 1, "/");
    int i = end ? p + 2 : p + 1;
    return at(i, "#") ? end ? END_DIRECTIVE_START : START_DIRECTIVE_START : at(i, "@") ? end ? END_MACRO_START : START_MACRO_START : null;
  }

  // The commenter's <#-- --> form is a comment in both syntaxes.
  private boolean commentAt(int p) { return at(p, "<#--") || at(p, myOpen + "#--"); }

  /**
   * Bounded by myEnd, so no match reaches past the lexed range.
   */
  private boolean at(int p, String s) { return p + s.length() <= myEnd && myText.startsWith(s, p); }

  /**
   * Returns myEnd rather than -1 when s is absent or would cross myEnd, so callers treat it as
   * running to the end.
   */
  private int indexOf(String s, int from) {
    int i = myText.indexOf(s, from);
    return i < 0 || i + s.length() > myEnd ? myEnd : i;
  }

  private int skip(int p, IntPredicate test) {
    while (p < myEnd && test.test(myText.charAt(p))) p++;
    return p;
  }

  /**
   * Records a token ending at end and returns end as the new position.
   */
  private int add(IElementType type, int end) {
    myTypes.add(type);
    myStarts.add(end);
    return end;
  }

  public IElementType getTokenType() { return myIndex < myTypes.size() ? myTypes.get(myIndex) : null; }
  public int getTokenStart() { return myStarts.get(myIndex); }
  public void advance() { myIndex++; }
}
