// IDE platform stand-in.
package com.intellij.ide.plugins;

import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import javax.xml.xpath.*;
import org.w3c.dom.*;
import org.xml.sax.*;

public class PluginManagerCore {
  private static List<Map<String, String>> ourEntries;
  private static final Map<Map<String, String>, Object> ourInstances = new IdentityHashMap<>();

  /**
   * Parses every META-INF/plugin.xml on this class loader once and keeps the result; unlike the
   * platform's loader, it follows no xi:include or config-file descriptors. The "" key holds
   * defaultExtensionNs plus the tag name.
   */
  private static List<Map<String, String>> entries() throws Exception {
    if (ourEntries == null) {
      ourEntries = new ArrayList<>();
      for (URL url : Collections.list(PluginManagerCore.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        NodeList extensions = (NodeList)XPathFactory.newInstance().newXPath().evaluate("//extensions/*", new InputSource(url.toString()), XPathConstants.NODESET);
        for (int i = 0; i < extensions.getLength(); i++) {
          Node n = extensions.item(i);
          Map<String, String> attributes = new HashMap<>();
          NamedNodeMap map = n.getAttributes();
          for (int j = 0; j < map.getLength(); j++) attributes.put(map.item(j).getNodeName(), map.item(j).getNodeValue());
          attributes.put("", ((Element)n.getParentNode()).getAttribute("defaultExtensionNs") + "." + n.getNodeName());
          ourEntries.add(attributes);
        }
      }
    }
    return ourEntries;
  }

  public static List<Object> getExtensions(String qualifiedName) { return getExtensions(qualifiedName, null); }

  public static synchronized List<Object> getExtensions(String qualifiedName, String language) {
    List<Object> result = new ArrayList<>();
    try {
      for (Map<String, String> entry : entries()) {
        if (!entry.get("").equals(qualifiedName) || language != null && !language.equals(entry.get("language"))) continue;
        Object instance = ourInstances.get(entry);
        if (instance == null) {
          // Each entry yields one shared instance, taken from the static field named by fieldName
          // or else built by the no-argument constructor, both forced accessible.
          Class<?> aClass = Class.forName(entry.getOrDefault("implementationClass", entry.get("implementation")));
          String field = entry.get("fieldName");
          AccessibleObject member = field != null ? aClass.getDeclaredField(field) : aClass.getDeclaredConstructor();
          member.setAccessible(true);
          instance = field != null ? ((Field)member).get(null) : ((Constructor<?>)member).newInstance();
          ourInstances.put(entry, instance);
        }
        result.add(instance);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return result;
  }

  public static synchronized String getAttribute(Object extension, String attribute) {
    return ourInstances.keySet().stream().filter(e -> ourInstances.get(e) == extension).findFirst().map(e -> e.get(attribute)).orElse(null);
  }
}
