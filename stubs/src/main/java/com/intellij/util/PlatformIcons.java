// IDE platform stand-in.
package com.intellij.util;

import java.awt.image.*;
import javax.swing.*;

public class PlatformIcons {
  public static final Icon PARAMETER_ICON = blank();
  public static final Icon VARIABLE_ICON = blank();
  public static final Icon XML_TAG_ICON = blank();
  public static final Icon DIRECTORY_CLOSED_ICON = blank();
  /**
   * Each icon is an empty, transparent 16x16 image.
   */
  public static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }
}
