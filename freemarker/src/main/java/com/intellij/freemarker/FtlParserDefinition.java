/*
 * Connects the FreeMarker lexer, parser and file class to the platform. It maps each composite
 * element type in the parsed tree to its PSI class. createElement looks up the node's type in a
 * fixed table and falls back to the plain FtlCompositeElement, so unlisted node types still get a
 * PSI element, just without special behavior. The whitespace and comment token sets tell the
 * platform which tokens carry no syntax.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.lexer.*;
import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.lang.*;
import com.intellij.lexer.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;
import java.util.*;
import java.util.function.*;
import static com.intellij.freemarker.psi.FtlElementTypes.*;
import static java.util.Map.entry;

public class FtlParserDefinition implements ParserDefinition {
  private static final IFileElementType FILE = new IFileElementType(FtlLanguage.INSTANCE);
  /**
   * Some types share a class: ELSE_DIRECTIVE uses the generic FtlDirective, and MACRO_DIRECTIVE
   * uses FtlSignatureDirective. Map.ofEntries throws at class load on a duplicate key, so each
   * element type may appear only once.
   */
  private static final Map<IElementType, Function<ASTNode, PsiElement>> ELEMENTS = Map.ofEntries(
    entry(ROOT_TAG, FtlXmlRootTag::new), entry(INTERPOLATION, FtlInterpolation::new), entry(DIRECTIVE, FtlDirective::new),
    entry(IF_DIRECTIVE, FtlIfDirective::new), entry(ELSE_DIRECTIVE, FtlDirective::new), entry(LIST_DIRECTIVE, FtlListDirective::new),
    entry(LOOP_VARIABLE, FtlLoopVariable::new), entry(ASSIGN_DIRECTIVE, FtlAssignDirective::new),
    entry(ASSIGNMENT, FtlAssignmentDeclaration::new), entry(MACRO_DIRECTIVE, FtlSignatureDirective::new),
    entry(PARAMETER_DECLARATION, FtlParameterDeclaration::new), entry(INCLUDE_DIRECTIVE, FtlIncludeDirective::new),
    entry(IMPORT_DIRECTIVE, FtlImportDirective::new), entry(VISIT_DIRECTIVE, FtlVisitDirective::new),
    entry(NESTED_DIRECTIVE, FtlNestedDirective::new), entry(NAME_VALUE_PAIR, FtlNameValuePair::new),
    entry(USER_DIRECTIVE, FtlMacro::new), entry(ARGUMENT_LIST, FtlArgumentList::new),
    entry(MACRO_LOOP_VARIABLE, FtlMacroLoopVariable::new), entry(REFERENCE_EXPRESSION, FtlQualifiedReference::new),
    entry(STRING_LITERAL_EXPRESSION, FtlStringLiteral::new), entry(NUMBER_LITERAL, FtlNumberLiteral::new),
    entry(BOOLEAN_LITERAL, FtlBooleanLiteral::new), entry(LIST_LITERAL, FtlListLiteral::new), entry(HASH_LITERAL, FtlHashLiteral::new),
    entry(PARENTHESIZED_EXPRESSION, FtlParenthesizedExpression::new), entry(BINARY_EXPRESSION, FtlBinaryExpression::new),
    entry(UNARY_EXPRESSION, FtlUnaryExpression::new), entry(BUILT_IN, FtlBuiltIn::new),
    entry(METHOD_CALL, FtlMethodCallExpression::new), entry(INDEX_EXPRESSION, FtlIndexExpression::new),
    entry(DEFAULT_EXPRESSION, FtlDefaultExpression::new), entry(EXISTS_EXPRESSION, FtlExistsExpression::new),
    entry(RANGE_EXPRESSION, FtlRangeExpression::new));

  public Lexer createLexer(Project project) { return new FtlLexer(); }
  public PsiParser createParser(Project project) { return new FtlParser(); }
  public IFileElementType getFileNodeType() { return FILE; }
  public TokenSet getWhitespaceTokens() { return TokenSet.create(WHITE_SPACE); }
  public TokenSet getCommentTokens() { return TokenSet.create(COMMENT); }
  /**
   * Example: a BUILT_IN node becomes an FtlBuiltIn, whose getType consults FtlBuiltIns; a node
   * type with no entry becomes an FtlCompositeElement.
   */
  public PsiElement createElement(ASTNode node) { return ELEMENTS.getOrDefault(node.getElementType(), FtlCompositeElement::new).apply(node); }
  public PsiFile createFile(FileViewProvider viewProvider) { return new FtlFile(viewProvider); }
}
