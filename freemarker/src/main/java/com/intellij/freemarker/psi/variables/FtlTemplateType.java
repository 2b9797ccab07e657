/*
 * Type whose members are the top-level declarations of a template file, used for namespaces.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;

public abstract class FtlTemplateType extends FtlType {
  /**
   * Put on the resolve state to mark which file a namespace lookup is walking.
   */
  public static final Key<FtlFile> PROCESSING_NAMESPACE = Key.create("FTL_PROCESSING_NAMESPACE");

  private final FtlFile myFile;

  protected FtlTemplateType(FtlFile file) { myFile = file; }

  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    // Marks the file being walked and lets plain assignments count as members. The walk starts at
    // the root tag with no lastParent.
    ResolveState newState = FtlAssignmentType.allowAssignments(state.put(PROCESSING_NAMESPACE, myFile), FtlAssignmentType.ASSIGN);
    return myFile.getRootTag().processDeclarations(processor, newState, null, place);
  }
}
