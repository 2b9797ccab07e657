/*
 * Declares the lexer's token types, each a separate FtlTokenType named after its constant;
 * composite node types come from FtlCompositeElementTypes.
 */
package com.intellij.freemarker.psi;

public interface FtlElementTypes extends FtlCompositeElementTypes {
  /**
   * TEMPLATE_TEXT is output text outside tags, COMMENT spans a whole comment including its
   * delimiters, and BAD_CHARACTER is one unrecognized character.
   */
  FtlTokenType TEMPLATE_TEXT = token("TEMPLATE_TEXT"), COMMENT = token("COMMENT"), WHITE_SPACE = token("WHITE_SPACE");
  /**
   * START_ tokens open tags and END_ tokens begin closing tags; DIRECTIVE means the # form and
   * MACRO the @ form.
   */
  FtlTokenType BAD_CHARACTER = token("BAD_CHARACTER"), START_DIRECTIVE_START = token("START_DIRECTIVE_START");
  FtlTokenType END_DIRECTIVE_START = token("END_DIRECTIVE_START"), START_MACRO_START = token("START_MACRO_START");
  FtlTokenType END_MACRO_START = token("END_MACRO_START"), DIRECTIVE_END = token("DIRECTIVE_END");
  /**
   * The EMPTY_ variants include the slash of a self-closing tag; DIRECTIVE_END closes tags of both
   * forms.
   */
  FtlTokenType EMPTY_DIRECTIVE_END = token("EMPTY_DIRECTIVE_END"), EMPTY_MACRO_END = token("EMPTY_MACRO_END");
  /**
   * Both the ${ and #{ openers end with INTERPOLATION_END.
   */
  FtlTokenType INTERPOLATION_START = token("INTERPOLATION_START"), NUMERIC_INTERPOLATION_START = token("NUMERIC_INTERPOLATION_START");
  FtlTokenType INTERPOLATION_END = token("INTERPOLATION_END"), IDENTIFIER = token("IDENTIFIER");
  FtlTokenType STRING_LITERAL = token("STRING_LITERAL"), NUMBER = token("NUMBER"), TRUE = token("TRUE"), FALSE = token("FALSE");
  FtlTokenType PLUS = token("PLUS"), MINUS = token("MINUS"), ASTERISK = token("ASTERISK"), DIV = token("DIV");
  FtlTokenType PERCENT = token("PERCENT"), EXCLAM = token("EXCLAM"), EQ = token("EQ"), EQ_EQ = token("EQ_EQ"), NEQ = token("NEQ");
  /**
   * LT, LTE, GT and GTE also stand for the lt, lte, gt and gte keywords, and AND and OR for single
   * & and |.
   */
  FtlTokenType LT = token("LT"), LTE = token("LTE"), GT = token("GT"), GTE = token("GTE"), AND = token("AND"), OR = token("OR");
  FtlTokenType QUESTION = token("QUESTION"), QUESTION_QUESTION = token("QUESTION_QUESTION"), DOT = token("DOT");
  FtlTokenType DOT_DOT = token("DOT_DOT"), DOT_DOT_DOT = token("DOT_DOT_DOT"), COMMA = token("COMMA"), COLON = token("COLON");
  FtlTokenType SEMICOLON = token("SEMICOLON"), LPAR = token("LPAR"), RPAR = token("RPAR"), LBRACKET = token("LBRACKET");
  FtlTokenType RBRACKET = token("RBRACKET"), LBRACE = token("LBRACE"), RBRACE = token("RBRACE"), AS = token("AS"), IN = token("IN");
  FtlTokenType USING = token("USING");

  private static FtlTokenType token(String name) { return new FtlTokenType(name); }
}
