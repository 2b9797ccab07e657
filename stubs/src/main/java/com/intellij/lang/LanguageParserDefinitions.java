// IDE platform stand-in.
package com.intellij.lang;

import com.intellij.ide.plugins.*;
import java.util.*;

public class LanguageParserDefinitions {
  public static ParserDefinition forLanguage(Language language) {
    // Only an exact language attribute match counts; the result is null when none is registered.
    List<Object> definitions = PluginManagerCore.getExtensions("com.intellij.lang.parserDefinition", language.getID());
    return definitions.isEmpty() ? null : (ParserDefinition)definitions.get(0);
  }
}
