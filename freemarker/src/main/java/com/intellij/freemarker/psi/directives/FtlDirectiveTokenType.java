/*
 * Token types for directive keywords, one instance per name, built in a static table. The parser
 * recognises directive names by instanceof on this class and uses BLOCK_DIRECTIVE_NAMES to decide
 * which directives take a body.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import java.util.*;

public class FtlDirectiveTokenType extends FtlTokenType {
  /**
   * Insertion-ordered, so getAllDirectiveNames lists names in the order they are built.
   */
  private static final Map<String, FtlDirectiveTokenType> ourTypes = new LinkedHashMap<>();

  static {
    for (String name : ("assign attempt autoesc break case compress default else elseif escape fallback flush ftl function global " +
                        "if import include items list local lt macro nested noautoesc noescape nt outputformat recover recurse " +
                        "return rt sep setting stop switch t visit noparse comment").split(" ")) {
      ourTypes.put(name, new FtlDirectiveTokenType(name));
    }
  }

  public static final Set<String> FTL_ATTRIBUTE_NAMES =
    Set.of("encoding", "strip_whitespace", "strip_text", "ns_prefixes", "attributes", "output_format", "auto_esc");
  public static final Set<String> INCLUDE_ATTRIBUTE_NAMES = Set.of("parse", "encoding", "ignore_missing");
  public static final Set<String> BLOCK_DIRECTIVE_NAMES =
    Set.of("if", "list", "items", "macro", "function", "attempt", "switch", "compress", "escape", "noescape", "autoesc",
           "noautoesc", "outputformat", "noparse", "comment");

  private FtlDirectiveTokenType(String name) { super(name); }

  /**
   * Returns null for names not in the table.
   */
  public static FtlDirectiveTokenType getType(String name) { return ourTypes.get(name); }

  public static List<String> getAllDirectiveNames() {
    // noparse and comment are left out of this list, though they keep their token types.
    return ourTypes.keySet().stream().filter(name -> !name.matches("noparse|comment")).toList();
  }
}
