/*
 * Assignment kinds ordered LOCAL, ASSIGN, GLOBAL. A ResolveState may carry a minimum kind, and
 * assignments below it are left out of resolution.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.openapi.util.*;
import com.intellij.psi.*;

public enum FtlAssignmentType {
  LOCAL, ASSIGN, GLOBAL;

  private static final Key<FtlAssignmentType> ALLOWED = Key.create("FtlAssignmentType.ALLOWED");

  public static ResolveState allowAssignments(ResolveState state, FtlAssignmentType type) { return state.put(ALLOWED, type); }

  public static boolean isAssignmentAllowed(ResolveState state, FtlAssignmentType type) {
    FtlAssignmentType allowed = state.get(ALLOWED);
    // No limit allows every kind; with ASSIGN set, ASSIGN and GLOBAL pass and LOCAL does not.
    return allowed == null || type.compareTo(allowed) >= 0;
  }
}
