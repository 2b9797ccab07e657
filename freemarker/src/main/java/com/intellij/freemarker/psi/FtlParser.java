/*
 * Recursive-descent parser that builds the FreeMarker PSI tree through the PsiBuilder held in
 * field b, which parse sets before any other step. parseContent walks template text,
 * interpolations, directives and macro calls. Block directives recurse through parseBody, which
 * pushes the block name onto the shared open list, so nested content can tell when an else, elseif
 * or end tag belongs to an enclosing block. Expressions descend from parseBinary through the
 * precedence levels in OPERATORS to parseUnary and parsePostfix. Errors are recorded as builder
 * error markers instead of being thrown.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.lang.*;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.psi.tree.*;
import java.util.*;
import static com.intellij.freemarker.FreeMarkerBundle.message;

public class FtlParser implements PsiParser, FtlElementTypes {
  /**
   * Tokens at which argument and sequence loops stop: tag closers, the start of any new tag or
   * interpolation, template text, and semicolons, which precede macro loop variables and trailing
   * interpolation content.
   */
  private static final TokenSet TAG_END = TokenSet.create(DIRECTIVE_END, EMPTY_DIRECTIVE_END, EMPTY_MACRO_END, START_DIRECTIVE_START,
    END_DIRECTIVE_START, START_MACRO_START, END_MACRO_START, INTERPOLATION_START, NUMERIC_INTERPOLATION_START, INTERPOLATION_END,
    TEMPLATE_TEXT, SEMICOLON);
  /**
   * Binary operator groups, ordered from lowest to highest precedence. parseBinary(level) handles
   * OPERATORS[level] and parses its operands at level+1, so in a + b * c the term b * c is grouped
   * first.
   */
  private static final TokenSet[] OPERATORS = {TokenSet.create(OR), TokenSet.create(AND),
    TokenSet.create(EQ, EQ_EQ, NEQ, LT, LTE, GT, GTE), TokenSet.create(DOT_DOT), TokenSet.create(PLUS, MINUS),
    TokenSet.create(ASTERISK, DIV, PERCENT)};
  /**
   * Maps a token that follows an operand to the node type that wraps the operand, e.g. a.b becomes
   * REFERENCE_EXPRESSION and a(1) becomes METHOD_CALL.
   */
  private static final Map<IElementType, IElementType> POSTFIX = Map.of(LPAR, METHOD_CALL, DOT, REFERENCE_EXPRESSION, LBRACKET,
    INDEX_EXPRESSION, QUESTION, BUILT_IN, EXCLAM, DEFAULT_EXPRESSION, QUESTION_QUESTION, EXISTS_EXPRESSION);
  /**
   * Single-token primaries and the node each one becomes; a bare identifier becomes a reference
   * expression.
   */
  private static final Map<IElementType, IElementType> LITERALS = Map.of(IDENTIFIER, REFERENCE_EXPRESSION, STRING_LITERAL,
    STRING_LITERAL_EXPRESSION, NUMBER, NUMBER_LITERAL, TRUE, BOOLEAN_LITERAL, FALSE, BOOLEAN_LITERAL);

  /**
   * Mutable state shared by every helper during one parse, so one instance handles one parse at a
   * time.
   */
  private PsiBuilder b;

  /**
   * Wraps all content in a ROOT_TAG node inside the file node. The open list starts empty, so at
   * top level any end tag is reported as unexpected.
   */
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    b = builder;
    Marker file = b.mark();
    Marker rootTag = b.mark();
    parseContent(new ArrayList<>());
    rootTag.done(ROOT_TAG);
    file.done(root);
    return b.getTreeBuilt();
  }

  /**
   * Consumes content until end of input or until a token that closes the innermost open block: any
   * end tag while a block is open, else inside if or list, and elseif inside if. That token is
   * left unconsumed so parseBody can handle it.
   */
  private void parseContent(List<String> open) {
    while (!b.eof()) {
      IElementType t = b.getTokenType();
      // block is the innermost open block name, or empty. name is the token after the tag start
      // rendered as a string, which for directive tokens is their debug name and at end of input
      // is "null".
      String block = open.isEmpty() ? "" : open.get(open.size() - 1), name = String.valueOf(b.lookAhead(1));
      if (t == INTERPOLATION_START || t == NUMERIC_INTERPOLATION_START) {
        parseInterpolation();
      } else if (t == START_MACRO_START) {
        parseMacroCall(open);
      } else if (t == START_DIRECTIVE_START) {
        // Example: in <#if x>a<#else>b</#if>, the else tag returns control to the if's parseBody,
        // which wraps it as an ELSE_DIRECTIVE branch.
        if (name.equals("else") && block.matches("if|list") || name.equals("elseif") && block.equals("if")) return;
        parseDirective(open);
      } else if (t == END_DIRECTIVE_START || t == END_MACRO_START) {
        // Any end tag closes the innermost block, whatever name it carries, and parseBody consumes
        // it; with no block open, the tag is consumed and marked as unexpected.
        if (!open.isEmpty()) return;
        Marker m = b.mark();
        parseEndTag();
        m.error(message("ftl.end.tag.unexpected"));
      } else if (t == TEMPLATE_TEXT) {
        b.advanceLexer();
      } else {
        // Any other token here is marked unexpected and consumed.
        skip();
      }
    }
  }

  /**
   * Parses <#name ...> through its closer. For block directives closed by DIRECTIVE_END it also
   * parses the body and end tag. The node type is chosen from the name and defaults to DIRECTIVE.
   */
  private void parseDirective(List<String> open) {
    Marker m = b.mark();
    b.advanceLexer();
    IElementType keyword = b.getTokenType();
    // Only directive keyword tokens supply a name. An identifier after the tag start is consumed
    // but leaves name empty, so the tag gets plain DIRECTIVE and no body.
    String name = keyword instanceof FtlDirectiveTokenType ? keyword.toString() : "";
    if (keyword instanceof FtlDirectiveTokenType || keyword == IDENTIFIER) b.advanceLexer();
    boolean block = FtlDirectiveTokenType.BLOCK_DIRECTIVE_NAMES.contains(name);
    IElementType type = DIRECTIVE;
    switch (name) {
      case "if" -> type = IF_DIRECTIVE;
      case "list", "items" -> {
        // The list source is optional before as, so <#items as x> takes the same path with no
        // source expression; the loop variables become LOOP_VARIABLE leaves.
        if (!at(AS)) parseBinary(0);
        if (at(AS)) parseLoopVariables(LOOP_VARIABLE);
        type = LIST_DIRECTIVE;
      }
      case "assign", "local", "global" -> {
        // An assign-like directive opens a block only when no name has = after it, because
        // parseArguments returns -1 after any assignment. So <#assign x>...</#assign> captures a
        // body, while <#assign x = 1> has none.
        block = parseArguments(ASSIGNMENT, true) > 0;
        type = ASSIGN_DIRECTIVE;
      }
      case "macro", "function" -> {
        // The macro name may be an identifier or a string literal; the words after it become
        // parameter declarations, with = defaults and ... handled in parseArguments.
        if (at(IDENTIFIER) || at(STRING_LITERAL)) b.advanceLexer();
        parseArguments(PARAMETER_DECLARATION, true);
        type = MACRO_DIRECTIVE;
      }
      case "include" -> {
        // The path expression comes first, followed by named options as NAME_VALUE_PAIR nodes.
        expression();
        parseArguments(NAME_VALUE_PAIR, true);
        type = INCLUDE_DIRECTIVE;
      }
      case "import" -> {
        expression();
        // Accepts path, then an optional as, then an optional name.
        if (at(AS)) b.advanceLexer();
        if (at(IDENTIFIER)) b.advanceLexer();
        type = IMPORT_DIRECTIVE;
      }
      case "visit", "recurse" -> type = VISIT_DIRECTIVE;
      case "nested" -> type = NESTED_DIRECTIVE;
      // ftl and setting get named pairs but keep the generic DIRECTIVE type.
      case "ftl", "setting" -> parseArguments(NAME_VALUE_PAIR, true);
    }
    // Anything left before the tag end is parsed as plain expressions, or marked unexpected token
    // by token.
    parseArguments(null, false);
    if (closeTag() && block) parseBody(name, open);
    m.done(type);
  }

  /**
   * Parses arguments up to a tag end. With named set, identifiers (and string literals for
   * ASSIGNMENT) become named nodes; when anyName is false, = must come next. Returns the number of
   * named nodes if none had =, else -1. Example: <#assign a b> gives 2, and <#assign a = 1> gives
   * -1.
   */
  private int parseArguments(IElementType named, boolean anyName) {
    int count = 0;
    while (!atTagEnd()) {
      IElementType t = b.getTokenType();
      if (named != null && (t == IDENTIFIER || named == ASSIGNMENT && t == STRING_LITERAL) && (anyName || b.lookAhead(1) == EQ)) {
        Marker m = b.mark();
        if (named == ASSIGNMENT) {
          b.advanceLexer();
        } else {
          parseLeaf(IDENTIFIER, ATTRIBUTE_NAME);
        }
        if (at(EQ)) {
          // An EQ-typed token whose text is ++ or -- is a step assignment and takes no value
          // expression.
          boolean step = b.getTokenText().matches("\\+\\+|--");
          b.advanceLexer();
          if (!step) expression();
          // Drives count far below zero, so that Math.max at the end yields -1 and marks an
          // assignment rather than a block.
          count = Integer.MIN_VALUE;
        }
        // A trailing ... stays inside the named node.
        if (at(DOT_DOT_DOT)) b.advanceLexer();
        m.done(named);
        count++;
      } else if (t == COMMA || t == AS || t == USING || t == IN) {
        b.advanceLexer();
        if (t == IN) expression();
      } else if (!parseBinary(0)) {
        // A token that starts no expression is marked and consumed, so this branch still advances.
        skip();
      }
    }
    return Math.max(count, -1);
  }

  /**
   * Pushes the block name and parses content. Then each else or elseif branch becomes an
   * ELSE_DIRECTIVE, the name is popped, and the end tag is consumed unless input has ended.
   * parseContent stops at a directive start only for a matching else or elseif, so the loop
   * condition finds exactly those branches.
   */
  private void parseBody(String name, List<String> open) {
    open.add(name);
    for (parseContent(open); at(START_DIRECTIVE_START); ) {
      Marker branch = b.mark();
      // Skips the tag start and the branch keyword; an elseif condition is parsed by
      // parseArguments.
      b.advanceLexer();
      b.advanceLexer();
      parseArguments(null, false);
      closeTag();
      parseContent(open);
      branch.done(ELSE_DIRECTIVE);
    }
    open.remove(open.size() - 1);
    if (!b.eof()) parseEndTag();
  }

  /**
   * Consumes the opener and every token up to a tag end without building nodes, then the closer if
   * there is one; interpolations also use it to skip what follows a semicolon.
   */
  private void parseEndTag() {
    b.advanceLexer();
    while (!atTagEnd()) b.advanceLexer();
    if (at(DIRECTIVE_END)) b.advanceLexer();
  }

  /**
   * Consumes a closer and returns whether a body can follow, which is true only for DIRECTIVE_END.
   * A missing closer is reported but still returns true, so a body is attempted.
   */
  private boolean closeTag() {
    IElementType t = b.getTokenType();
    if (t != DIRECTIVE_END && t != EMPTY_DIRECTIVE_END && t != EMPTY_MACRO_END) {
      b.error(message("ftl.token.expected", DIRECTIVE_END));
      return true;
    }
    b.advanceLexer();
    return t == DIRECTIVE_END;
  }

  private void parseMacroCall(List<String> open) {
    Marker m = b.mark();
    b.advanceLexer();
    parsePostfix();
    Marker arguments = b.mark();
    parseArguments(NAME_VALUE_PAIR, false);
    arguments.done(ARGUMENT_LIST);
    if (at(SEMICOLON)) parseLoopVariables(MACRO_LOOP_VARIABLE);
    if (closeTag()) parseBody("@", open);
    m.done(USER_DIRECTIVE);
  }

  /**
   * Entered on as or a semicolon: the first advance skips that token, and each later advance skips
   * a comma.
   */
  private void parseLoopVariables(IElementType type) {
    do {
      b.advanceLexer();
      parseLeaf(IDENTIFIER, type);
    } while (at(COMMA));
  }

  /**
   * Parses an interpolation expression. Anything from a semicolon up to the tag end is skipped
   * before INTERPOLATION_END is expected.
   */
  private void parseInterpolation() {
    Marker m = b.mark();
    b.advanceLexer();
    expression();
    if (at(SEMICOLON)) parseEndTag();
    expect(INTERPOLATION_END);
    m.done(INTERPOLATION);
  }

  private void expression() { expected(parseBinary(0)); }

  private void expected(boolean parsed) {
    if (!parsed) b.error(message("ftl.expression.expected"));
  }

  /**
   * Left-associative: after each operator, the finished node is preceded by a fresh marker, so a -
   * b - c builds ((a - b) - c). The marker still open when no operator follows is dropped, which
   * leaves a lone operand unwrapped.
   */
  private boolean parseBinary(int level) {
    if (level == OPERATORS.length) return parseUnary();
    Marker m = b.mark();
    boolean parsed = parseBinary(level + 1);
    while (parsed && OPERATORS[level].contains(b.getTokenType())) {
      boolean range = at(DOT_DOT);
      b.advanceLexer();
      // A range may lack its upper bound, as in 1.., so no error is reported when nothing follows
      // the operator.
      expected(parseBinary(level + 1) || range);
      m.done(range ? RANGE_EXPRESSION : BINARY_EXPRESSION);
      m = m.precede();
    }
    m.drop();
    return parsed;
  }

  /**
   * Prefix !, - and + nest, so !-x yields UNARY(!, UNARY(-, x)). A node is built and true returned
   * even when the operand is missing.
   */
  private boolean parseUnary() {
    if (!at(EXCLAM) && !at(MINUS) && !at(PLUS)) return parsePostfix();
    Marker m = b.mark();
    b.advanceLexer();
    expected(parseUnary());
    m.done(UNARY_EXPRESSION);
    return true;
  }

  /**
   * Parses a primary, then wraps it again for each postfix suffix by preceding the current node,
   * so a.b[0] becomes INDEX_EXPRESSION around the REFERENCE_EXPRESSION for a.b. Returns false,
   * with nothing consumed, when no primary starts here.
   */
  private boolean parsePostfix() {
    IElementType t = b.getTokenType();
    Marker m = b.mark();
    if (t != null && LITERALS.containsKey(t)) {
      b.advanceLexer();
      m.done(LITERALS.get(t));
    } else if (t == DOT && b.lookAhead(1) == IDENTIFIER) {
      b.advanceLexer();
      b.advanceLexer();
      m.done(REFERENCE_EXPRESSION);
    } else if (t == LPAR) {
      b.advanceLexer();
      expression();
      expect(RPAR);
      m.done(PARENTHESIZED_EXPRESSION);
    } else if (t == LBRACKET || t == LBRACE) {
      parseSequence(t == LBRACE ? RBRACE : RBRACKET);
      m.done(t == LBRACE ? HASH_LITERAL : LIST_LITERAL);
    } else {
      m.drop();
      return false;
    }
    for (t = b.getTokenType(); t != null && POSTFIX.containsKey(t); t = b.getTokenType()) {
      m = m.precede();
      if (t == LPAR) {
        Marker arguments = b.mark();
        parseSequence(RPAR);
        arguments.done(ARGUMENT_LIST);
      } else {
        b.advanceLexer();
        // Member access after a dot and a built-in after ? both need an identifier next.
        if (t == DOT || t == QUESTION) expect(IDENTIFIER);
        if (t == LBRACKET) {
          expression();
          expect(RBRACKET);
        }
        // The default after ! is one postfix operand, so a!b+c defaults to b alone; with nothing
        // after !, no operand is required and no error is reported.
        if (t == EXCLAM) parsePostfix();
      }
      m.done(POSTFIX.get(t));
    }
    return true;
  }

  /**
   * Parses items after an opener. Commas and colons are consumed in place, so hash keys and values
   * become flat sibling expressions. Stops early at a tag end or at a token that starts no
   * expression, then expects the closer.
   */
  private void parseSequence(IElementType close) {
    b.advanceLexer();
    while (!atTagEnd() && !at(close)) {
      if (at(COMMA) || at(COLON)) {
        b.advanceLexer();
      } else if (!parseBinary(0)) {
        break;
      }
    }
    expect(close);
  }

  /**
   * Builds the node only when the token is present; otherwise only the error from expect remains.
   */
  private void parseLeaf(IElementType token, IElementType type) {
    Marker m = b.mark();
    if (expect(token)) {
      m.done(type);
    } else {
      m.drop();
    }
  }

  private boolean expect(IElementType type) {
    if (!at(type)) {
      b.error(message("ftl.token.expected", type));
      return false;
    }
    b.advanceLexer();
    return true;
  }

  private boolean at(IElementType type) { return b.getTokenType() == type; }

  private boolean atTagEnd() { return b.eof() || TAG_END.contains(b.getTokenType()); }

  private void skip() {
    Marker m = b.mark();
    b.advanceLexer();
    m.error(message("ftl.token.unexpected"));
  }
}
