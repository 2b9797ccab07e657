// IDE platform stand-in.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class CreateFromUsageUtils {
  public static void addClassesWithMember(String name, PsiFile file, Set<String> classes, boolean method, boolean staticAccess) {
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    for (VirtualFile root : module == null ? List.<VirtualFile>of() : module.getClassRoots()) {
      Path folder = root.toNioPath();
      // Only class roots on the default file system are scanned here, so jar contents are skipped;
      // the IDE looks members up through its name index instead.
      if (folder.getFileSystem() != FileSystems.getDefault()) continue;
      try (Stream<Path> files = Files.walk(folder)) {
        for (String path : files.map(p -> folder.relativize(p).toString().replace(File.separatorChar, '.')).toList()) {
          if (!path.endsWith(".class") || path.matches(".*(\\$\\d|-).*")) continue;
          PsiClass c = JavaPsiFacade.getInstance(module.getProject()).findClass(path.substring(0, path.length() - 6), null);
          PsiModifierListOwner[] members = c == null ? new PsiField[0] : method ? c.findMethodsByName(name, true) : new PsiField[]{c.findFieldByName(name, true)};
          for (PsiModifierListOwner m : members) if (m != null && m.hasModifierProperty(PsiModifier.STATIC) == staticAccess) classes.add(c.getQualifiedName());
        }
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
