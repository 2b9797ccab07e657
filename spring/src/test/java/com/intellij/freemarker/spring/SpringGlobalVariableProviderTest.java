/*
 * Calls Main.run directly on a temporary a.ftl to check the Spring support. The
 * springMacroRequestContext global and its members appear only when the spring facet is passed.
 * With no facet, spring.ftl from the Spring jar can still be imported, completed and resolved.
 * Spring and servlet jars found on the test class path are passed with --cp.
 */
package com.intellij.freemarker.spring;

import com.intellij.idea.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;
import static org.junit.jupiter.api.Assertions.*;

class SpringGlobalVariableProviderTest {
  /**
   * Location prefix of spring.ftl inside the Spring jar, as resolve prints it; each test appends
   * line:column.
   */
  private static final String SPRING_FTL = "\t/org/springframework/web/servlet/view/freemarker/spring.ftl:";

  @TempDir
  Path dir;

  private String run(boolean facet, String command, String text) throws Exception {
    // | marks the caret and is removed before the file is written; a text without it makes
    // substring throw.
    String before = text.substring(0, text.indexOf('|'));
    Files.writeString(dir.resolve("a.ftl"), text.replace("|", ""));
    String jars = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
      .filter(p -> p.matches(".*(spring|servlet)[^/\\\\]*\\.jar")).collect(Collectors.joining(File.pathSeparator));
    String[] args = {"--facet", "spring", "--cp", jars, dir.toString(), command, "a.ftl:" + before.split("\n", -1).length + ":" + (before.length() - before.lastIndexOf('\n'))};
    // Without the facet, the copy skips the leading --facet spring pair.
    return Main.run(Arrays.copyOfRange(args, facet ? 0 : 2, args.length));
  }

  @Test
  void requestContextOnlyWithSpringFacet() throws Exception {
    assertTrue(run(true, "complete", "${|}").contains("springMacroRequestContext\tRequestContext\n"));
    assertTrue(run(true, "resolve", "${springMacro|RequestContext}").startsWith("springMacroRequestContext\ta.ftl:"));
    String members = run(true, "complete", "${springMacroRequestContext.|}");
    assertTrue(members.contains("locale\tLocale\n") && members.contains("contextPath\tString\n"), members);
    assertFalse(run(false, "complete", "${|}").contains("springMacroRequestContext"));
    assertEquals("unresolved\n", run(false, "resolve", "${springMacro|RequestContext}"));
  }

  @Test
  void springFtlImportsFromTheLibrary() throws Exception {
    assertTrue(run(false, "resolve", "<#import \"spr|ing.ftl\" as spring>").endsWith(SPRING_FTL + "1:1\n"));
    assertTrue(run(false, "resolve", "<#import \"/spr|ing.ftl\" as spring>").endsWith(SPRING_FTL + "1:1\n"));
    String macros = run(false, "complete", "<#import \"spring.ftl\" as spring>\n<@spring.|");
    assertTrue(macros.contains("\nmessage\t") && macros.contains("\nurl\t") && macros.contains("\nformInput\t"), macros);
    assertEquals("message" + SPRING_FTL + "28:9\n", run(false, "resolve", "<#import \"spring.ftl\" as spring>\n<@spring.mes|sage \"x\"/>"));
  }
}
