// IDE platform stand-in.
package com.intellij.codeInsight.daemon;

import com.intellij.ide.plugins.*;

public record HighlightDisplayKey(String id) {
  public static HighlightDisplayKey find(String shortName) {
    return PluginManagerCore.getExtensions("com.intellij.localInspection").stream()
      .anyMatch(tool -> shortName.equals(PluginManagerCore.getAttribute(tool, "shortName"))) ? new HighlightDisplayKey(shortName) : null;
  }

  public String getID() { return id; }
}
