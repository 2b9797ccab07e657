// IDE platform stand-in.
package com.intellij.psi.util;

import com.intellij.psi.*;

public final class PropertyUtil {
  /**
   * Judges by name, parameters and return type only; the platform check also needs the body to
   * just return a field.
   */
  public static boolean isSimplePropertyGetter(PsiMethod method) {
    String name = method.getName();
    PsiType type = method.getReturnType();
    if (method.getParameterList().getParametersCount() != 0 || type == PsiType.VOID) return false;
    return name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2 && type == PsiType.BOOLEAN;
  }

  public static String getPropertyName(PsiMethod method) {
    if (!isSimplePropertyGetter(method)) return null;
    String name = method.getName().substring(method.getName().startsWith("is") ? 2 : 3);
    return name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))
           ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  public static String suggestGetterName(String propertyName, PsiType type) {
    String name = propertyName.length() > 1 && Character.isUpperCase(propertyName.charAt(1))
                  ? propertyName : Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    return (type == PsiType.BOOLEAN ? "is" : "get") + name;
  }

  public static String suggestGetterName(PsiField field) { return suggestGetterName(field.getName(), field.getType()); }
}
