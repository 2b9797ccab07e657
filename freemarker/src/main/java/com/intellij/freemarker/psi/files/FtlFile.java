/*
 * PSI root of a FreeMarker template, which also supplies variables declared in @ftlvariable
 * comments and variables visible from other templates. Comment declarations are parsed into a map
 * kept in document order and cached. collectImplicitVariables groups them by the macro or function
 * signature around each one. processDeclarations feeds a processor the root tag, top-level comment
 * variables, extension globals, and then the declarations of each template in the module that
 * includes or imports this one.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.extapi.psi.*;
import com.intellij.freemarker.*;
import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import com.intellij.psi.util.*;
import java.util.*;
import java.util.regex.*;

public class FtlFile extends PsiFileBase {
  /**
   * Group 1 is the variable name and group 2 the Java type text; the whole comment must match.
   */
  public static final Pattern VAR_DECL_PATTERN =
    Pattern.compile("[<\\[]#--\\s*@ftlvariable\\s+name=\"([^\"]*)\"\\s+type=\"([^\"]*)\"\\s*--[>\\]]", Pattern.DOTALL);

  public FtlFile(FileViewProvider viewProvider) { super(viewProvider, FtlLanguage.INSTANCE); }
  public FileType getFileType() { return FtlFileType.INSTANCE; }
  public FtlXmlRootTag getRootTag() { return PsiTreeUtil.getChildOfType(this, FtlXmlRootTag.class); }

  /**
   * Rebuilt after any PSI change. The stored name offset is relative to the comment's start, so it
   * stays valid when the comment moves.
   */
  private Map<PsiComment, FtlImplicitVariable> getImplicitVariables() {
    return CachedValuesManager.getCachedValue(this, () -> {
      Map<PsiComment, FtlImplicitVariable> result = new LinkedHashMap<>();
      for (PsiComment comment : PsiTreeUtil.findChildrenOfType(this, PsiComment.class)) {
        Matcher matcher = VAR_DECL_PATTERN.matcher(comment.getText());
        if (matcher.matches()) result.put(comment, new FtlImplicitVariable(matcher.group(1), matcher.group(2).trim(), comment, matcher.start(1)));
      }
      return CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT);
    });
  }

  public FtlImplicitVariable findImplicitVariable(PsiComment comment) { return getImplicitVariables().get(comment); }

  /**
   * Keys are the signature directive around each comment, with null for comments that sit directly
   * in owner. A file with one comment at the top and one inside macro m gives {null: {top}, m:
   * {inner}}. For a directive owner, only comments inside it count. A repeated name in one group
   * keeps the later comment.
   */
  public static Map<FtlSignatureDirective, Map<String, FtlImplicitVariable>> collectImplicitVariables(PsiElement owner) {
    Map<FtlSignatureDirective, Map<String, FtlImplicitVariable>> result = new HashMap<>();
    FtlFile file = (FtlFile)owner.getContainingFile();
    for (FtlImplicitVariable variable : file.getImplicitVariables().values()) {
      PsiComment comment = variable.getComment();
      if (owner != file && !PsiTreeUtil.isAncestor(owner, comment, true)) continue;
      FtlSignatureDirective directive = PsiTreeUtil.getParentOfType(comment, FtlSignatureDirective.class);
      result.computeIfAbsent(directive == owner ? null : directive, k -> new LinkedHashMap<>()).put(variable.getName(), variable);
    }
    return result;
  }

  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    // A null lastParent means the lookup comes from outside the file, such as an import, so the
    // root tag is walked here.
    if (lastParent == null && !getRootTag().processDeclarations(processor, state, null, place)) return false;
    Map<String, FtlImplicitVariable> variables = collectImplicitVariables(this).get(null);
    for (FtlImplicitVariable variable : variables == null ? List.<FtlImplicitVariable>of() : variables.values()) {
      if (!processor.execute(variable, state)) return false;
    }
    // Outside callers stop here. This also keeps importer lookups from reaching the importers of
    // importers.
    if (lastParent == null) return true;
    for (FtlGlobalVariableProvider provider : FtlGlobalVariableProvider.EP_NAME.getExtensionList()) {
      for (FtlVariable variable : provider.getGlobalVariables(this)) {
        if (!processor.execute(variable, state)) return false;
      }
    }
    GlobalVariablesProcessor globalsProcessor = new GlobalVariablesProcessor(processor);
    ResolveState globalState = FtlAssignmentType.allowAssignments(state, FtlAssignmentType.GLOBAL);
    // Each importer gets a null lastParent, so only its root tag and top-level comment variables
    // are offered, filtered to globals.
    for (FtlFile importer : findImporters()) {
      if (!importer.processDeclarations(globalsProcessor, globalState, null, place)) return false;
    }
    return true;
  }

  /**
   * Parses each module template that has includes and keeps those whose include or import
   * directives resolve to this file. The result is empty outside a module.
   */
  private List<FtlFile> findImporters() {
    List<FtlFile> result = new ArrayList<>();
    Module module = ModuleUtilCore.findModuleForPsiElement(this);
    PsiFile original = getOriginalFile();
    if (module == null) return result;
    FtlCompletionContributor.processAllFtlFiles(module, (file, info) -> {
      PsiFile psiFile = info.includes.isEmpty() ? null : PsiManager.getInstance(getProject()).findFile(file);
      if (psiFile instanceof FtlFile ftlFile && psiFile != original && PsiTreeUtil.findChildrenOfType(psiFile, FtlFileReferenceDirective.class)
        .stream().anyMatch(directive -> directive.getReferencedFile() == original)) {
        result.add(ftlFile);
      }
      return true;
    });
    return result;
  }
}
