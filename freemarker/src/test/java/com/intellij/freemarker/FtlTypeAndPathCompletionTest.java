/*
 * Checks smart completion of types in @ftlvariable comments and of folders in @ftlroot comments,
 * and second-invocation completion of template paths.
 */
package com.intellij.freemarker;

import java.util.*;
import org.junit.jupiter.api.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlTypeAndPathCompletionTest extends FtlLauncherTestCase {
  /**
   * The caret sits inside the quotes of the root folder.
   */
  private static final String ROOT = "<#-- @ftlroot \"|\" -->";

  private static String sorted(String lines) {
    // Sorted so output order does not matter.
    return new TreeSet<>(lines.lines().toList()).toString();
  }

  private String smartType(String uses) {
    // User and Pet both have getName, but only User has getAge and only Pet has a static age(int).
    compile("package com.x; public class User { public String getName() { return null; } public int getAge() { return 0; } }",
      "package com.x; public class Pet { public String getName() { return null; } public static int age(int a) { return a; } }");
    return complete("<#-- @ftlvariable name=\"v\" type=\"|\" -->\n" + uses, "smart");
  }

  @Test
  void typeCommentAdvertisesSmartCompletion() {
    // Ordinary completion only shows a hint; an empty variable name gives no hint.
    assertEquals("ad: Press Ctrl+Shift+Space to see the types inferred from the usages\n", complete("<#-- @ftlvariable name=\"user\" type=\"|\" -->${user}"));
    assertEquals("", complete("<#-- @ftlvariable name=\"\" type=\"|\" -->${user}"));
  }

  @Test
  void smartCompletionInfersTypesFromUses() {
    // With no member use, a plain string, date or number is offered.
    assertEquals("java.lang.String\njava.util.Date\njava.lang.Number\n", smartType("${v}"));
    // A listed value whose items have age can be an array or a collection of User.
    assertEquals("[com.x.User[], java.util.Collection<com.x.User>]", sorted(smartType("<#list v as p>${p.age}</#list>")));
    // A static method call is matched to Pet and flagged static.
    assertEquals("com.x.Pet\tstatic\n", smartType("${v.age(1)}"));
    assertEquals("com.x.User\n", complete("<#macro m v>\n<#-- @ftlvariable name=\"v\" type=\"|\" -->${v.age}</#macro>", "smart"));
    assertEquals("[com.x.Pet, com.x.User]", sorted(smartType("${v.name}")));
    // Only User has both name and age.
    assertEquals("com.x.User\n", smartType("${v.name} ${v.age}"));
  }

  @Test
  void rootCommentOffersIncludeRoots() {
    // "/common/header.ftl" exists under templates, so templates is the root, shown relative to the
    // file that holds the comment.
    write("a.ftl", "<#include \"/common/header.ftl\">");
    write("templates/common/header.ftl", "");
    assertEquals("templates\n", run("b.ftl", "complete", ROOT, "smart"));
    assertEquals("../templates\n", run("sub/b.ftl", "complete", ROOT, "smart"));
    assertEquals(".\n", run("templates/b.ftl", "complete", ROOT, "smart"));
    // Without "smart" only the hint appears.
    assertEquals("ad: Press Ctrl+Shift+Space to see the folders that can be template roots\n", run("b.ftl", "complete", ROOT));
  }

  @Test
  void rootGuessDropsLocaleAndFollowsParentSteps() {
    write("a.ftl", "<#include \"/common/header.ftl\"><#include \"/../parts/menu.ftl\">");
    // The locale suffix is dropped, so header_de_DE.ftl still matches header.ftl.
    write("templates/common/header_de_DE.ftl", "");
    write("lib/parts/menu.ftl", "");
    // The "../" in the second include leads to lib/parts as a root.
    assertEquals("[lib/parts, templates]", sorted(run("b.ftl", "complete", ROOT, "smart")));
  }

  @Test
  void secondCompletionInPathOffersAllTemplates() {
    write("common/header.ftl", "");
    write("sub/b.ftl", "");
    // A first completion with a prefix only shows the hint.
    assertEquals("ad: Press Ctrl+Space again to see all templates of the module\n", complete("<#include \"x|\">"));
    // "2" means a second invocation, which lists all module templates relative to the current
    // file.
    assertEquals("[common/header.ftl, sub/b.ftl]", sorted(complete("<#import \"|\" as x>", "2")));
    // a.ftl exists because the previous call wrote it, so it shows up with "../".
    assertEquals("[../a.ftl, ../common/header.ftl, b.ftl]", sorted(run("sub/c.ftl", "complete", "<#include \"|\">", "2")));
    // The text before the caret, "co", filters the list.
    assertEquals("common/header.ftl\n", complete("<#include \"co|mmon\">", "2"));
  }
}
