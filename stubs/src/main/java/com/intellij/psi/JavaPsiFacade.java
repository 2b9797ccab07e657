// IDE platform stand-in.
package com.intellij.psi;

import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.search.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import java.util.stream.*;

public class JavaPsiFacade {
  private static final Key<JavaPsiFacade> KEY = Key.create("JavaPsiFacade");
  private final Project myProject;
  private final ClassLoader myLoader;
  private final PsiElementFactory myFactory = new PsiElementFactory(this);

  private JavaPsiFacade(Project project) throws MalformedURLException {
    myProject = project;
    List<URL> urls = new ArrayList<>();
    for (VirtualFile root : project.getModule().getClassRoots()) urls.add(root.toNioPath().toUri().toURL());
    myLoader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
  }

  public static synchronized JavaPsiFacade getInstance(Project project) {
    JavaPsiFacade facade = project.getUserData(KEY);
    try {
      if (facade == null) project.putUserData(KEY, facade = new JavaPsiFacade(project));
    }
    catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
    return facade;
  }

  public static PsiElementFactory getElementFactory(Project project) { return getInstance(project).myFactory; }

  public PsiElementFactory getElementFactory() { return myFactory; }

  public Project getProject() { return myProject; }

  /**
   * The scope is ignored and classes are loaded by reflection from the module's class roots only,
   * whereas the platform searches sources and libraries within the given scope.
   */
  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    Class<?> c = loadClass(qualifiedName);
    return c == null ? null : new PsiClass(this, c, PsiSubstitutor.EMPTY);
  }

  public PsiPackage findPackage(String qualifiedName) {
    List<VirtualFile> folders = myProject.getModule().getClassRoots().stream().map(root -> root.findFileByRelativePath(qualifiedName.replace('.', '/')))
      .filter(folder -> folder != null && folder.isDirectory()).toList();
    return folders.isEmpty() ? null : new PsiPackage(myProject, folders);
  }

  Class<?> loadClass(String name) {
    for (int dot = name.length(); dot >= 0; dot = name.lastIndexOf('.')) {
      if (dot < name.length()) name = name.substring(0, dot) + '$' + name.substring(dot + 1);
      try {
        return Class.forName(name, false, myLoader);
      }
      catch (ClassNotFoundException | LinkageError ignored) {}
    }
    return null;
  }

  PsiClassType classType(Class<?> c, PsiType[] parameters) { return new PsiClassType(this, c, c.getName().replace('$', '.'), parameters, null); }

  PsiField field(Field f) { return f.isEnumConstant() ? new PsiEnumConstant(this, f) : new PsiField(this, f); }

  PsiType type(Type t) {
    if (t instanceof Class<?> c) return c.isPrimitive() ? PsiType.ourPrimitives.get(c.getName()) : c.isArray() ? new PsiArrayType(type(c.getComponentType())) : classType(c, PsiType.EMPTY_ARRAY);
    if (t instanceof ParameterizedType p) return classType((Class<?>)p.getRawType(), Stream.of(p.getActualTypeArguments()).map(this::type).toArray(PsiType[]::new));
    if (t instanceof GenericArrayType g) return new PsiArrayType(type(g.getGenericComponentType()));
    if (t instanceof TypeVariable<?> v) return new PsiClassType(this, erasure(v), v.getName(), PsiType.EMPTY_ARRAY, v);
    WildcardType w = (WildcardType)t;
    return type(w.getLowerBounds().length > 0 ? w.getLowerBounds()[0] : w.getUpperBounds()[0]);
  }

  static Class<?> erasure(Type t) {
    return t instanceof ParameterizedType p ? (Class<?>)p.getRawType() : t instanceof TypeVariable<?> v ? erasure(v.getBounds()[0]) : (Class<?>)t;
  }
}
