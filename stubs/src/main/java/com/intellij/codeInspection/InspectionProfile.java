// IDE platform stand-in.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.*;
import com.intellij.psi.*;
import java.util.*;

public record InspectionProfile(List<InspectionToolWrapper> tools) {
  /**
   * The element argument is ignored here, whereas the IDE uses it to pick the tool for that scope.
   */
  public InspectionToolWrapper getInspectionTool(String shortName, PsiElement element) {
    return tools.stream().filter(wrapper -> wrapper.shortName().equals(shortName)).findFirst().orElse(null);
  }
}
