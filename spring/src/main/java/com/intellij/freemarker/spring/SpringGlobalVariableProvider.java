/*
 * Supplies FreeMarker templates with Spring globals: a light variable typed as Spring's
 * RequestContext, and the spring.ftl macro library found in Spring's FreeMarker package.
 */
package com.intellij.freemarker.spring;

import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlGlobalVariableProvider;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.spring.model.utils.SpringCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

final class SpringGlobalVariableProvider extends FtlGlobalVariableProvider {
  public static final @NonNls String SPRING_FTL_PACKAGE = "org.springframework.web.servlet.view.freemarker";
  public static final @NonNls String SPRING_FTL = "spring.ftl";

  @Override
  public @NotNull List<? extends FtlVariable> getGlobalVariables(FtlFile _file) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(_file);
    // A file outside any module still gets the variable; only a module lacking the Spring facet
    // gets an empty list.
    if (module != null && !SpringCommonUtils.hasSpringFacet(module)) return List.of();
    return List.of(new FtlLightVariable("springMacroRequestContext", _file, "org.springframework.web.servlet.support.RequestContext"));
  }

  @Override
  public @NotNull Map<String, FtlFile> getSpecialFileReferenceValues(@NotNull FtlFile _file) {
    final PsiPackage aPackage = JavaPsiFacade.getInstance(_file.getProject()).findPackage(SPRING_FTL_PACKAGE);
    if (aPackage != null) {
      // Only directories in the file's resolve scope are searched; the first holding spring.ftl as
      // a FreeMarker file wins.
      for (PsiDirectory directory : aPackage.getDirectories(_file.getResolveScope())) {
        final PsiFile file = directory.findFile(SPRING_FTL);
        if (file instanceof FtlFile) {
          final Map<String, FtlFile> result = new HashMap<>();
          result.put(SPRING_FTL, (FtlFile)file);
          // The slash-prefixed key lets both "spring.ftl" and "/spring.ftl" resolve to the same
          // file.
          result.put("/" + SPRING_FTL, (FtlFile)file);
          return result;
        }
      }
    }
    // Reached when the package is absent or no directory holds spring.ftl.
    return Map.of();
  }
}
