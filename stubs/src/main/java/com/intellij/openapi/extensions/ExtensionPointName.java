// IDE platform stand-in.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.*;
import java.util.*;

public class ExtensionPointName<T> {
  private final String myName;
  private ExtensionPointName(String name) { myName = name; }
  public static <T> ExtensionPointName<T> create(String qualifiedName) { return new ExtensionPointName<>(qualifiedName); }
  public List<T> getExtensionList() { return (List<T>)(List<?>)PluginManagerCore.getExtensions(myName); }
}
