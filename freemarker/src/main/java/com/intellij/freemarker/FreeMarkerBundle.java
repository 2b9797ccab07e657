/*
 * Looks up a message pattern by key in the messages.FreeMarkerBundle resource bundle and fills in
 * its placeholders with MessageFormat.
 */
package com.intellij.freemarker;

import java.text.*;
import java.util.*;

public class FreeMarkerBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.FreeMarkerBundle").getString(key), params);
  }
}
