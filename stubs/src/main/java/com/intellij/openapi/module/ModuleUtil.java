// IDE platform stand-in.
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
