/*
 * Collects candidate declarations per variable name and turns them into resolve results. Local
 * assignments are ignored after handleLevelChange has been called at least once. For each name,
 * candidates are ranked by assignment type and emitted up to and including the first one that is
 * surely defined.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.psi.*;
import com.intellij.psi.resolve.*;
import java.util.*;

public class FtlAssignmentResolver {
  private final Map<String, List<Assignment>> myAssignments = new LinkedHashMap<>();
  private int myLevel;

  private record Assignment(FtlVariable variable, boolean maybeUndefined, FtlAssignmentType type) {}

  public void addAssignment(FtlVariable variable, boolean maybeUndefined, FtlAssignmentType type) {
    if (type == FtlAssignmentType.LOCAL && myLevel > 0) return;
    myAssignments.computeIfAbsent(variable.getName(), name -> new ArrayList<>()).add(new Assignment(variable, maybeUndefined, type));
  }

  public void handleLevelChange() { myLevel++; }

  public List<FtlResolveResult> getResults() {
    List<FtlResolveResult> results = new ArrayList<>();
    for (List<Assignment> assignments : myAssignments.values()) {
      // Ranking follows the enum's declaration order. If the top candidate may be undefined, the
      // next one is added as well, and so on.
      for (Assignment assignment : assignments.stream().sorted(Comparator.comparing(Assignment::type)).toList()) {
        results.add(new FtlResolveResult(assignment.variable(), JavaMethodResolveHelper.ErrorType.NONE, PsiSubstitutor.EMPTY));
        if (!assignment.maybeUndefined()) break;
      }
    }
    return results;
  }
}
