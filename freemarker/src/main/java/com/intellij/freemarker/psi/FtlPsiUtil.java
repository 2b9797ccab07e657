/*
 * Static helpers for FtlType values and for building PSI from text. Types are flattened into their
 * FtlCompositeType components, which isNumeric and mergeTypes build on. parseFtlExpression parses
 * text inside a throwaway file, which renaming uses to make a new identifier.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import com.intellij.psi.util.*;
import java.util.*;

public class FtlPsiUtil {
  /**
   * Recursively flattens nested composites and keeps the leaves that are instances of aClass; null
   * gives an empty list.
   */
  public static <T extends FtlType> List<T> getAllTypeComponents(FtlType type, Class<T> aClass) {
    if (type instanceof FtlCompositeType compositeType) {
      return Arrays.stream(compositeType.getComponents()).flatMap(component -> getAllTypeComponents(component, aClass).stream()).toList();
    }
    return aClass.isInstance(type) ? List.of(aClass.cast(type)) : List.of();
  }

  public static <T extends FtlType> T asInstanceOf(FtlType type, Class<T> aClass) {
    return type == null ? null : type.asInstanceOf(aClass);
  }

  public static boolean isNumeric(FtlType type) {
    return getAllTypeComponents(type, FtlPsiType.class).stream().anyMatch(FtlPsiType::isNumeric);
  }

  /**
   * Null acts as the identity; otherwise the result is the union of both flattened component sets
   * in first-seen order. String merged with Number gives a two-component composite; when the union
   * has one member, type1 is returned.
   */
  public static FtlType mergeTypes(FtlType type1, FtlType type2) {
    if (type1 == null || type1.equals(type2)) return type2;
    if (type2 == null) return type1;
    Set<FtlType> components = new LinkedHashSet<>(getAllTypeComponents(type1, FtlType.class));
    components.addAll(getAllTypeComponents(type2, FtlType.class));
    return components.size() == 1 ? type1 : new FtlCompositeType(components.toArray(new FtlType[0]));
  }

  public static PsiElement parseFtlFile(String text, Project project) {
    return ((FtlFile)PsiFileFactory.getInstance(project).createFileFromText("dummy.ftl", FtlLanguage.INSTANCE, text)).getRootTag();
  }

  public static FtlExpression parseFtlExpression(String text, Project project) {
    // Wraps text as an interpolation so it parses as an expression, then returns that expression.
    return PsiTreeUtil.findChildOfType(parseFtlFile("${" + text + "}", project), FtlInterpolation.class).getExpression();
  }
}
