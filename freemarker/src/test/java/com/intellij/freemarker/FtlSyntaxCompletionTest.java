/*
 * Checks directive, end-tag and attribute completion, and how the lexer picks angle or square
 * syntax from the first tag.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.lexer.*;
import java.util.*;
import org.junit.jupiter.api.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlSyntaxCompletionTest extends FtlLauncherTestCase {
  private List<String> items(String text) {
    // Raw lines, so the text after the tab is kept as well.
    return complete(text).lines().toList();
  }

  private Set<String> names(String text) {
    // A sorted set, so order and duplicates do not matter.
    return new TreeSet<>(lookupStrings(complete(text)));
  }

  @Test
  void innerDirectivesOnlyInsideTheirDirective() {
    List<String> items = items("<#|");
    assertTrue(items.containsAll(List.of("if\t ", "list\t ", "assign\t ", "macro\t ", "include\t ", "noparse", "comment")), items.toString());
    Set<String> top = names("<#|");
    // Directives that belong inside another directive must not appear at the top level.
    assertTrue(Collections.disjoint(top, List.of("else", "elseif", "items", "sep", "case", "default", "recover", "nested", "return", "break")), top.toString());
    // Each case lists the names it adds on top of the top-level set, sorted and comma-joined.
    String[][] cases = {
      {"<#if a>x<#|\n</#if>", "else, elseif"},
      {"<#if a><#list xs as x></#list><#|", "else, elseif"},
      {"<#list xs as x>${x}<#|\n</#list>", "break, else, items, sep"},
      {"<#switch v><#case 1>a<#|", "break, case, default"},
      {"<#attempt>a<#|", "recover"},
      {"<#macro m><#if c><#|</#if></#macro>", "else, elseif, nested, return"},
      {"<#function f><#|</#function>", "return"},
    };
    for (String[] c : cases) {
      Set<String> names = names(c[0]);
      // Subtracting the top-level names leaves only those that depend on context.
      names.removeAll(top);
      assertEquals(c[1], String.join(", ", names), c[0]);
    }
    // The prefix "el" narrows the choice to the if branches.
    assertEquals(Set.of("else", "elseif"), names("<#if a>\n<#el|\n</#if>"));
  }

  @Test
  void endTagNamesTheEnclosingDirectiveInTheFileSyntax() {
    // The end tag closes the innermost open directive and uses the file's own closing character.
    assertEquals(List.of("list\t>"), items("<#list xs as x>${x}</#|"));
    assertEquals(List.of("if\t]"), items("[#if a]x[/#|"));
    assertEquals(List.of("if\t>"), items("<#if a><#list xs as x>${x}</#list></#|\nafter"));
  }

  @Test
  void attributesOfFtlAndInclude() {
    Set<String> ftl = names("<#ftl encoding=\"UTF-8\" |>");
    // Attributes already written are not offered again.
    assertTrue(ftl.contains("strip_whitespace") && !ftl.contains("encoding"), ftl.toString());
    assertEquals(Set.of("parse\t=", "encoding\t=", "ignore_missing\t="), Set.copyOf(items("<#include \"a.ftl\" |>")));
    // setting offers no attributes here.
    assertEquals(List.of(), items("<#setting locale=\"en\" |>"));
  }

  @Test
  void firstTagDecidesTheSyntax() {
    // Only real directive or macro tags decide: "a[1]" does not, a comment does not, and with no
    // tags the angle style is used.
    assertEquals(']', FtlLexer.guessDirectiveStyle("a[1] [#if x]<#if y>").getDirectiveEndChar());
    assertEquals('>', FtlLexer.guessDirectiveStyle("<@m/> [#if x]").getDirectiveEndChar());
    assertEquals('>', FtlLexer.guessDirectiveStyle("no tags [b]").getDirectiveEndChar());
    assertEquals(']', FtlLexer.guessDirectiveStyle("<#-- c -->[#if x]").getDirectiveEndChar());
  }
}
