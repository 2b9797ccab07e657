/*
 * Tests name resolution, completion and rename in FreeMarker templates through the inherited
 * launcher helpers, with | marking the caret in each template. Before each test, a User class and
 * a Role enum are compiled so that @ftlvariable comments can give template variables Java types.
 * Resolve output has one name-tab-target line per declaration found, where the target is either
 * file:line:column or a qualified Java member. When nothing is found, the output is the single
 * line unresolved.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.*;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlNamesTest extends FtlLauncherTestCase {
  /**
   * The quoted name user starts at column 25, which is where ${user} resolves to.
   */
  private static final String USER = "<#-- @ftlvariable name=\"user\" type=\"com.example.User\" -->\n";

  @BeforeEach
  void compileUser() {
    // User gives name both a field and a getter and leaves age a bare field. It overloads pick for
    // char and String and has only(char) with no overload; the tests below rely on each of these.
    compile("package com.example; public class User { public String name; public int age; public String getName() { return name; } public String pick(char c) { return null; } public User pick(String s) { return this; } public User only(char c) { return this; } }", "package com.example; public enum Role { ADMIN }");
  }

  private List<String> names(String text, String... args) {
    return lookupStrings(complete(text, args));
  }

  @Test
  void resolveGivesTheDeclaration() {
    write("lib.ftl", "<#macro box></#macro>");
    write("inc.ftl", "<#assign fromInc = 1>");
    String head = USER + "<#import \"lib.ftl\" as lib><#include \"inc.ftl\">\n<#macro card title><#nested 1>${.locals}</#macro>\n";
    assertEquals("card\ta.ftl:3:9\n", resolve(head + "<@ca|rd title=\"t\"/>"));
    assertEquals("title\ta.ftl:3:14\n", resolve(head.replace("<#nested", "${ti|tle}<#nested")));
    assertEquals(".locals\ta.ftl:3:9\n", resolve(head.replace("${.locals", "${.loc|als")));
    assertEquals("name\tcom.example.User.name\n", resolve(head + "${user.na|me}"));
    // Element types flow through indexing and ?last, so both forms reach User.name.
    String list = head.replace("com.example.User", "java.util.List<com.example.User>");
    assertEquals("name\tcom.example.User.name\n", resolve(list + "${user[0].na|me}"));
    assertEquals("name\tcom.example.User.name\n", resolve(list + "${user?last.na|me}"));
    assertEquals("user\ta.ftl:1:25\n", resolve(head + "${us|er}"));
    assertEquals("box\tlib.ftl:1:9\n", resolve(head + "<@lib.b|ox/>"));
    assertEquals("fromInc\tinc.ftl:1:10\n", resolve(head + "${from|Inc}"));
    assertEquals("g\ta.ftl:4:18\n", resolve(head + "<@card title=\"\"; g>${|g}</@card>"));
    assertEquals("i\ta.ftl:4:16\n", resolve(head + "<#list 1..2 as i>${|i}</#list>"));
    assertEquals("unresolved\n", resolve(head + "${no|pe}"));
    // Without the lib prefix, the imported macro does not resolve.
    assertEquals("unresolved\n", resolve(head + "<@b|ox/>"));
    // g takes the number passed by #nested 1, so round is offered for it.
    assertTrue(names(head + "<@card title=\"\"; g>${g?|}</@card>").contains("round"));
    // b gets only the string "s" from the second #nested, so round is not offered.
    assertFalse(names("<#macro m><#nested 1><#nested 2 \"s\"></#macro><@m; a, b>${b?|}</@m>").contains("round"));
  }

  @Test
  void completeOffersTheNamesInScope() {
    String head = USER + "<#assign a = 1><#macro mac p><#local loc = 2>${|}</#macro><#function fun></#function>\n", body = head.replace("${|}", "");
    // Inside the macro, the exact list is the function, the parameter, the local and the global;
    // user is not among them, unlike at top level.
    assertEquals(List.of("fun", "p", "loc", "a"), names(head));
    assertEquals(List.of("fun", "i", "a", "user"), names(body + "<#list 1..2 as i>${|}</#list>"));
    assertEquals(List.of("mac"), names(body + "<@|"));
    // A macro name inside an interpolation does not resolve.
    assertEquals("unresolved\n", resolve(body + "${ma|c}"));
    assertEquals(List.of("p", "loc"), names(head.replace("${|}", "${.locals.|}")));
    List<String> members = names(USER + "${user.|}");
    // The getter, the methods and toString from Object are offered, but wait and the getterless
    // field age are not.
    assertTrue(members.containsAll(List.of("name", "getName", "pick", "toString")) && !members.contains("wait") && !members.contains("age"), members.toString());
    // The fieldsExposed option adds age to the members.
    assertTrue(names(USER + "${user.|}", "--option", "FtlReferencesInspection.fieldsExposed=true").contains("age"));
    assertTrue(names("<#-- @ftlvariable name=\"r\" type=\"com.example.Role\" -->${r.|}").contains("ADMIN"));
  }

  @Test
  void renameRenamesTheDeclarationAndItsUsages() throws Exception {
    assertEquals("<#macro box p>${p}</#macro><@box p=1/>", run("a.ftl", "rename", "<#macro ca|rd p>${p}</#macro><@card p=1/>", "box"));
    assertEquals("<#function f q>${q}</#function>${f(1)}", run("a.ftl", "rename", "<#function f |p>${p}</#function>${f(1)}", "q"));
    write("b.ftl", "<#import \"a.ftl\" as a><@a.card/>");
    run("a.ftl", "rename", "<#macro ca|rd></#macro>", "box");
    // Renaming in a.ftl also rewrites the namespaced call in b.ftl on disk.
    assertEquals("<#import \"a.ftl\" as a><@a.box/>", Files.readString(dir.resolve("b.ftl")));
  }

  @Test
  void nearestAssignmentWinsAndIfMayLeaveItUndefined() {
    assertEquals("x\ta.ftl:1:25\n", resolve("<#assign x = 1><#assign x = 2>${|x}"));
    // An assignment inside #if may not run, so both it (1:32) and the earlier one (1:10) are
    // targets, nearest first.
    assertEquals("x\ta.ftl:1:32\nx\ta.ftl:1:10\n", resolve("<#assign x = 1><#if c><#assign x = 2></#if>${|x}"));
    assertEquals("x\ta.ftl:1:10\n", resolve("<#assign x = 1><#if c><#assign x = 2><#else>${|x}</#if>"));
    // The local x at column 34 wins over the later #assign inside the macro.
    assertEquals("x\ta.ftl:1:34\n", resolve("<#assign x = 1><#macro m><#local x = 2><#assign x = 3>${|x}</#macro>"));
    // A loop variable is not visible in a macro defined inside the loop.
    assertEquals("unresolved\n", resolve("<#list s as i><#macro m>${|i}</#macro></#list>"));
    assertEquals("unresolved\n", resolve("<#assign x = 1><#stop>${|x}"));
    // A parameter default sees earlier parameters, such as a at column 11, but not later ones like
    // d.
    assertEquals("a\ta.ftl:1:11\n", resolve("<#macro m a b=|a c=d d=1></#macro>"));
    assertEquals("unresolved\n", resolve("<#macro m a b=a c=|d d=1></#macro>"));
  }

  @Test
  void fieldsHideBehindGettersAndCharFitsOnlyWithoutOtherOverload() {
    assertEquals("name\tcom.example.User.name\n", resolve(USER + "${user.na|me}", "--option", "FtlReferencesInspection.fieldsExposed=true"));
    // A string argument picks the String overload of pick; only(char) accepts the same argument
    // because it has no other overload.
    assertEquals("pick\tcom.example.User.pick(java.lang.String)\n", resolve(USER + "${user.pi|ck(\"a\")}"));
    assertEquals("only\tcom.example.User.only(char)\n", resolve(USER + "${user.on|ly(\"a\")}"));
  }
}
