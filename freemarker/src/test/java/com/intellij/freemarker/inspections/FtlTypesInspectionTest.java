package com.intellij.freemarker.inspections;

import com.intellij.freemarker.*;
import java.util.*;
import org.junit.jupiter.api.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlTypesInspectionTest extends FtlLauncherTestCase {
  /**
   * Keeps what precedes the first ": " on each output line, which is the line:column position; a
   * line without that separator makes substring throw.
   */
  private List<String> problems(String text) {
    return run("a.ftl", "inspect", text).lines().map(line -> line.substring(0, line.indexOf(": "))).toList();
  }

  @Test
  void builtInsAreChosenByType() {
    String string = complete("${\"abc\"?|}");
    // Raw completion lines are tab-separated: the lookup, its type and, for replace, a parameter
    // tail.
    assertTrue(string.lines().toList().containsAll(List.of("upper_case\tString", "length\tNumber", "trim\tString", "replace\tString\t(old, new)")) && !lookupStrings(string).contains("size"), string);
    List<String> sequence = lookupStrings(complete("<#assign xs = [1, 2]>${xs?|}"));
    assertTrue(sequence.containsAll(List.of("size", "first", "join")) && !sequence.contains("upper_case"), sequence.toString());
    List<String> number = lookupStrings(complete("${3?|}"));
    assertTrue(number.containsAll(List.of("round", "c")) && !number.contains("size") && !number.contains("upper_case"), number.toString());
    List<String> unknown = lookupStrings(complete("${x?|}"));
    // A value of unknown type is offered the built-ins of every kind checked above.
    assertTrue(unknown.containsAll(List.of("size", "upper_case", "round", "first", "keys")), unknown.toString());
  }

  @Test
  void inspectReportsEachMistypedExpressionOnce() {
    assertEquals(List.of("1:1", "2:1", "3:1", "4:3", "5:4", "6:7", "7:6", "8:8", "9:19", "10:9", "11:20"), problems("${true}\n${{\"a\": 1}}\n#{\"abc\"}\n${\"a\" * 2}\n${-\"a\"}\n<#if !\"a\"></#if>\n<#if \"yes\"></#if>\n" +
      "<#list 5 as i></#list>\n<#assign x = 1 in \"ns\">\n<#visit \"n\">\n<#assign s = \"x\"><@s/>\n"));
    assertEquals(List.of(), problems("${\"ok\"}${1 + 2}<#if 1 < 2></#if><#list [1, 2] as i></#list>\n<#macro m></#macro><@m/>${x}${x * 2}<#if x></#if><#list x as i></#list>"));
    // ${"a" * "b"} gives only 1:3 although both operands are strings, so each expression is
    // reported once; ${2 * 3}, !true and -2 give nothing.
    assertEquals(List.of("1:3", "1:19", "1:37", "1:57"), problems("${\"a\" * \"b\"}${2 * \"b\"}${2 * 3}<#if !1 && !true></#if>${+true}${-2}"));
  }

  @Test
  void suppressFixInsertsTheCommentAboveWithItsIndentation() {
    assertEquals(List.of("6:1"), problems("<#-- noinspection FtlTypesInspection -->\n${true}\n<#-- noinspection Other, FtlTypesInspection -->\n${true}\n<#-- noinspection FtlReferencesInspection -->\n${true}\n"));
    String text = run("a.ftl", "suppress", "<#if true>\n    <#list |5 as i></#list>\n</#if>\n");
    // The inserted comment takes the four-space indentation of the #list line it precedes.
    assertTrue(text.matches("<#if true>\n {4}<#-- ?noinspection FtlTypesInspection ?-->\n    <#list 5 as i></#list>\n(?s).*"), text);
    assertEquals(List.of(), problems(text));
    text = run("a.ftl", "suppress", "[#if |\"a\"][/#if]\n[#if \"b\"][/#if]\n");
    assertEquals(List.of("3:6"), problems(text));
    text = run("a.ftl", "suppress", "${|true}\n");
    assertTrue(text.matches("<#-- ?noinspection FtlTypesInspection ?-->\n\\$\\{true}\n"), text);
    assertEquals(List.of(), problems(text));
  }
}
