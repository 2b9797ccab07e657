/*
 * Resolves the path in an include or import directive to a FreeMarker file and offers that file's
 * declarations to name resolution. resolvePath tries extension-provided values first. After that,
 * paths starting with "/" are looked up under @ftlroot folders or the module content roots, and
 * other paths under the including template's folder. processDeclarationsInFile walks the target
 * file under a recursion guard, so templates that include each other do not loop.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.lang.*;
import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.scope.*;
import java.util.*;
import java.util.regex.*;

public abstract class FtlFileReferenceDirective extends FtlDirective {
  /**
   * The whole comment must match, in angle or square syntax; group 1 is a folder taken relative to
   * the template's own folder.
   */
  public static final Pattern ROOT_PATTERN = Pattern.compile("[<\\[]#--\\s*@ftlroot\\s+\"([^\"]*)\"\\s*--[>\\]]");

  protected FtlFileReferenceDirective(ASTNode node) { super(node); }
  public FtlStringLiteral getPathLiteral() { return findChildByClass(FtlStringLiteral.class); }

  public FtlFile getReferencedFile() {
    FtlStringLiteral literal = getPathLiteral();
    return literal == null ? null : resolvePath(getContainingFile(), literal.getValue());
  }

  /**
   * The first hit wins: provider entries, then each root in order. Returns null when the template
   * has no folder on disk or no root holds a FreeMarker file at that path.
   */
  public static FtlFile resolvePath(FtlFile file, String path) {
    for (FtlGlobalVariableProvider provider : FtlGlobalVariableProvider.EP_NAME.getExtensionList()) {
      FtlFile special = provider.getSpecialFileReferenceValues(file).get(path);
      if (special != null) return special;
    }
    VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    VirtualFile folder = virtualFile == null ? null : virtualFile.getParent();
    if (folder == null) return null;
    List<VirtualFile> roots = new ArrayList<>();
    if (path.startsWith("/")) {
      for (PsiElement child : file.getRootTag().getChildren()) {
        // Only direct children of the root tag are checked, so an @ftlroot comment nested inside a
        // directive has no effect.
        Matcher matcher = child instanceof PsiComment ? ROOT_PATTERN.matcher(child.getText()) : null;
        VirtualFile root = matcher != null && matcher.matches() ? folder.findFileByRelativePath(matcher.group(1)) : null;
        if (root != null) roots.add(root);
      }
      Module module = ModuleUtilCore.findModuleForPsiElement(file);
      // Content roots are used only when no @ftlroot comment named an existing folder.
      if (roots.isEmpty() && module != null) roots.addAll(List.of(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    else roots.add(folder);
    for (VirtualFile root : roots) {
      VirtualFile target = root.findFileByRelativePath(path);
      PsiFile psiFile = target == null ? null : PsiManager.getInstance(file.getProject()).findFile(target);
      if (psiFile instanceof FtlFile ftlFile) return ftlFile;
    }
    return null;
  }

  /**
   * Walks up from the file's folder and adds "../" for each ancestor that does not contain dir.
   * For x/a/f.ftl and dir x/b the result is "../b/". For dir equal to the file's folder it is "".
   * It is null when there is no common ancestor.
   */
  public static String getRelativePath(VirtualFile file, VirtualFile dir) {
    StringBuilder up = new StringBuilder();
    for (VirtualFile ancestor = file.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
      String down = VfsUtilCore.getRelativePath(dir, ancestor, '/');
      if (down != null) return up + (down.isEmpty() ? "" : down + "/");
      up.append("../");
    }
    return null;
  }

  public boolean processDeclarationsInFile(PsiScopeProcessor processor, ResolveState state) {
    FtlFile file = getReferencedFile();
    if (file == null) return true;
    // A null result means this file is already being processed further up the stack; it counts as
    // "keep going".
    Boolean result = RecursionManager.doPreventingRecursion(file, false, () -> file.processDeclarations(processor, state, null, this));
    return result == null || result;
  }
}
