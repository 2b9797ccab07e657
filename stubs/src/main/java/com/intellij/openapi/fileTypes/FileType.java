// IDE platform stand-in.
package com.intellij.openapi.fileTypes;

import javax.swing.*;

public interface FileType {
  String getName();
  Icon getIcon();
}
