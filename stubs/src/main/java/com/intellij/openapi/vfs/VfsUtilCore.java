// IDE platform stand-in.
package com.intellij.openapi.vfs;

import java.nio.file.*;
import java.util.*;

public class VfsUtilCore {
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    Path a = ancestor.toNioPath(), f = file.toNioPath();
    return f.getFileSystem() == a.getFileSystem() && f.startsWith(a) && !(strict && f.equals(a));
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    List<String> parts = new ArrayList<>();
    ancestor.toNioPath().relativize(file.toNioPath()).forEach(part -> parts.add(part.toString()));
    return String.join(String.valueOf(separator), parts);
  }
}
