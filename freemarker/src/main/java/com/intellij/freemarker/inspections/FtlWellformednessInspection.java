/*
 * Checks that directives which only make sense inside others, such as else, items, sep or case,
 * sit within an allowed enclosing directive. It returns null when the directive is placed
 * correctly or has no rule, and a formatted message listing the allowed parents otherwise.
 */
package com.intellij.freemarker.inspections;

import com.intellij.freemarker.psi.directives.*;
import java.util.*;
import static com.intellij.freemarker.FreeMarkerBundle.message;

public class FtlWellformednessInspection {
  /**
   * Maps a directive name to a space-separated list of allowed enclosing directives; names not
   * listed here are never reported.
   */
  private static final Map<String, String> ENCLOSING = Map.of("else", "if list", "elseif", "if", "items", "list", "sep", "list",
    "break", "list switch", "case", "switch", "default", "switch", "recover", "attempt", "nested", "macro", "return", "function macro");

  public static String getWelformednessProblem(String name, FtlDirective directive, boolean endDirectiveMissed) {
    String enclosing = ENCLOSING.get(name);
    // For else and elseif the nearest named ancestor must be allowed; other names may be nested
    // deeper. In the message, "list switch" for break becomes "list, #switch".
    return enclosing == null || isInside(directive, List.of(enclosing.split(" ")), name.startsWith("else")) ? null
           : message("ftl.directive.misplaced", name, enclosing.replace(" ", ", #"));
  }

  private static boolean isInside(FtlDirective directive, List<String> names, boolean nearest) {
    for (var e = directive.getParent(); e != null; e = e.getParent()) {
      String name = e instanceof FtlDirective d ? d.getDirectiveName() : null;
      // Ancestors named else... are skipped, so an elseif after an else branch still reaches the
      // enclosing if.
      if (name != null && !name.startsWith("else")) {
        if (names.contains(name)) return true;
        if (nearest) return false;
      }
    }
    return false;
  }
}
