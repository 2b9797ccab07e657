// IDE platform stand-in.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.*;

public record InspectionToolWrapper(String shortName, LocalInspectionTool tool) {
  public LocalInspectionTool getTool() { return tool; }
}
