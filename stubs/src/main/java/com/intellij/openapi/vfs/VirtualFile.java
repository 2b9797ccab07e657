// IDE platform stand-in.
package com.intellij.openapi.vfs;

import com.intellij.ide.plugins.*;
import com.intellij.openapi.fileTypes.*;
import com.intellij.openapi.util.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class VirtualFile extends UserDataHolderBase {
  private final Path myPath;
  public VirtualFile(Path path) { myPath = path; }

  public static VirtualFile forJar(Path jar) {
    try {
      return new VirtualFile(FileSystems.newFileSystem(jar).getPath("/"));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public Path toNioPath() { return myPath; }
  public String getName() { return Objects.toString(myPath.getFileName(), ""); }
  public String getNameWithoutExtension() { return getName().replaceFirst("\\.[^.]*$", ""); }
  public String getPath() { return (myPath.getFileSystem() == FileSystems.getDefault() ? "" : myPath.getFileSystem() + "!") + myPath; }
  public VirtualFile getParent() { return myPath.getParent() == null ? null : new VirtualFile(myPath.getParent()); }
  public boolean isDirectory() { return Files.isDirectory(myPath); }

  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (Stream<Path> list = Files.list(myPath)) {
      return list.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    Path path = myPath.resolve(relativePath.startsWith("/") ? relativePath.substring(1) : relativePath).normalize();
    return Files.exists(path) ? new VirtualFile(path) : null;
  }

  /**
   * Gives null for an unregistered extension, whereas the platform's getFileType never returns
   * null and falls back to an unknown file type.
   */
  public FileType getFileType() {
    String extension = getName().substring(getName().lastIndexOf('.') + 1);
    for (Object type : PluginManagerCore.getExtensions("com.intellij.fileType")) {
      if (Arrays.asList(PluginManagerCore.getAttribute(type, "extensions").split(";")).contains(extension)) return (FileType)type;
    }
    return null;
  }

  /**
   * Equality is by path because a new instance is made on each lookup, while the platform keeps
   * one VirtualFile per file.
   */
  public boolean equals(Object o) { return o instanceof VirtualFile file && file.myPath.equals(myPath); }
  public int hashCode() { return myPath.hashCode(); }
  public String toString() { return getPath(); }
}
