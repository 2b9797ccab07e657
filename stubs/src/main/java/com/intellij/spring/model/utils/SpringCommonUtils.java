// Spring IDE support stand-in.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;

public class SpringCommonUtils {
  public static boolean hasSpringFacet(Module module) {
    return module.hasFacet("spring");
  }
}
