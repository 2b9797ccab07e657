// IDE platform stand-in.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.*;
import com.intellij.codeInspection.ex.*;
import com.intellij.ide.plugins.*;
import com.intellij.openapi.project.*;
import java.util.*;

public class InspectionProjectProfileManager {
  private static final Map<Project, InspectionProjectProfileManager> ourManagers = new WeakHashMap<>();
  private final InspectionProfile myProfile = new InspectionProfile(new ArrayList<>());

  private InspectionProjectProfileManager() {
    // Each registered local inspection goes into the profile as a fresh no-arg instance, without
    // the platform's per-profile enable settings.
    for (Object registered : PluginManagerCore.getExtensions("com.intellij.localInspection")) {
      try {
        LocalInspectionTool tool = (LocalInspectionTool)registered.getClass().getConstructor().newInstance();
        myProfile.tools().add(new InspectionToolWrapper(PluginManagerCore.getAttribute(registered, "shortName"), tool));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static synchronized InspectionProjectProfileManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new InspectionProjectProfileManager());
  }

  public InspectionProfile getInspectionProfile() { return myProfile; }
}
