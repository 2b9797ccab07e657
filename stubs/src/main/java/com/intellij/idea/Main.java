// IDE platform stand-in.
package com.intellij.idea;

import com.intellij.codeInsight.completion.*;
import com.intellij.codeInsight.lookup.*;
import com.intellij.codeInspection.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.util.text.*;
import com.intellij.profile.codeInspection.*;
import com.intellij.psi.*;
import com.intellij.psi.search.searches.*;
import com.intellij.psi.util.*;
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Unlike the platform's com.intellij.idea.Main, which starts the IDE, this class opens one project
 * and runs a single command-line command (complete, inspect, suppress, rename or resolve) at a
 * FILE[:LINE:COL] target, and returns the text it would print.
 */
public class Main {
  public static void main(String[] args) throws Exception {
    System.out.print(run(args));
  }

  public static String run(String... args) throws Exception {
    List<Path> classRoots = new ArrayList<>();
    List<String> facets = new ArrayList<>();
    List<String> options = new ArrayList<>();
    int i = 0;
    for (; i + 1 < args.length && args[i].startsWith("--"); i += 2) {
      if (args[i].equals("--cp")) for (String p : args[i + 1].split(File.pathSeparator)) classRoots.add(Path.of(p));
      else (args[i].equals("--facet") ? facets : options).add(args[i + 1]);
    }
    if (args.length - i < 3) {
      return "usage: Main [--cp PATHS] [--facet spring] [--option TOOL.FIELD=VALUE] PROJECT_DIR COMMAND FILE[:LINE:COL] [ARG]\n";
    }
    Path base = Path.of(args[i]).toAbsolutePath().normalize();
    String[] target = args[i + 2].split(":");
    String[] rest = Arrays.copyOfRange(args, i + 3, args.length);
    Project project = Project.open(base, classRoots, facets);
    InspectionProfile profile = InspectionProjectProfileManager.getInstance(project).getInspectionProfile();
    for (String option : options) {
      String[] parts = option.split("[.=]", 3);
      Object tool = profile.getInspectionTool(parts[0], null).getTool();
      Field field = tool.getClass().getField(parts[1]);
      field.set(tool, field.getType() == boolean.class ? Boolean.valueOf(parts[2]) : parts[2]);
    }
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath(target[0]));
    int offset = 0;
    if (target.length == 3) {
      for (int line = 1; line < Integer.parseInt(target[1]); line++) offset = file.getText().indexOf('\n', offset) + 1;
      offset += Integer.parseInt(target[2]) - 1;
    }
    StringBuilder out = new StringBuilder();
    String newText = null;
    switch (args[i + 1]) {
      case "complete" -> {
        CompletionType type = CompletionType.BASIC;
        int invocationCount = 1;
        for (String arg : rest) {
          if (arg.matches("\\d+")) invocationCount = Integer.parseInt(arg);
          else type = CompletionType.valueOf(arg.toUpperCase());
        }
        CompletionResultSet result = CompletionContributor.complete(file, offset, type, invocationCount);
        for (LookupElement item : result.getItems()) {
          LookupElementPresentation presentation = new LookupElementPresentation();
          item.renderElement(presentation);
          out.append(Stream.of(item.getLookupString(), presentation.getTypeText(), presentation.getTailText())
            .filter(StringUtil::isNotEmpty).collect(Collectors.joining("\t"))).append('\n');
        }
        for (String ad : result.getAdvertisements()) out.append("ad: ").append(ad).append('\n');
      }
      case "inspect" -> {
        List<Pair<PsiElement, String>> problems = new ArrayList<>();
        for (var wrapper : profile.tools()) {
          ProblemsHolder holder = new ProblemsHolder();
          PsiElementVisitor visitor = wrapper.getTool().buildVisitor(holder, false);
          file.accept(visitor);
          for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) element.accept(visitor);
          for (var problem : holder.getResults()) if (!wrapper.getTool().isSuppressedFor(problem.first)) problems.add(problem);
        }
        problems.sort(Comparator.comparingInt(p -> p.first.getTextRange().getStartOffset()));
        for (var problem : problems) {
          out.append(position(file, problem.first.getTextRange().getStartOffset())).append(": ").append(problem.second).append('\n');
        }
      }
      case "suppress" -> {
        PsiElement element = file.findElementAt(offset);
        ((BatchSuppressableTool)profile.getInspectionTool("FtlTypesInspection", file).getTool())
          .getBatchSuppressActions(element)[0].applyFix(project, element);
        newText = PsiDocumentManager.getInstance(project).getDocument(file).getText();
      }
      case "rename" -> {
        for (PsiElement e = file.findElementAt(offset); e != null && newText == null && !(e instanceof PsiFile); e = e.getParent()) {
          String name = e instanceof PsiNamedElement named ? named.getName() : null;
          if (name != null && e.getTextOffset() <= offset && offset <= e.getTextOffset() + name.length()) {
            for (PsiReference reference : ReferencesSearch.search(e).findAll()) reference.handleElementRename(rest[0]);
            ((PsiNamedElement)e).setName(rest[0]);
            newText = file.getText();
          }
        }
        if (newText == null) out.append("nothing to rename\n");
        for (PsiFile changed : PsiManager.getInstance(project).getCachedFiles()) {
          Path path = changed.getVirtualFile().toNioPath();
          if (path.startsWith(base) && !changed.getText().equals(Files.readString(path))) Files.writeString(path, changed.getText());
        }
      }
      case "resolve" -> resolve(base, file, offset, out);
      default -> out.append("unknown command: ").append(args[i + 1]).append('\n');
    }
    if (newText != null) {
      Files.writeString(base.resolve(target[0]), newText);
      out.append(newText);
    }
    return out.toString();
  }

  private static void resolve(Path base, PsiFile file, int offset, StringBuilder out) {
    List<PsiReference> references = CompletionContributor.findReferences(file.findElementAt(offset), offset);
    if (references.isEmpty() && offset > 0) references = CompletionContributor.findReferences(file.findElementAt(offset - 1), offset);
    List<PsiElement> targets = references.stream().flatMap(reference -> reference instanceof PsiPolyVariantReference poly
      ? Arrays.stream(poly.multiResolve(false)).map(ResolveResult::getElement) : Stream.of(reference.resolve())).filter(Objects::nonNull).toList();
    for (PsiElement target : targets) {
      PsiFile targetFile = target.getContainingFile();
      String name = target instanceof PsiFile ? targetFile.getName() : target instanceof PsiNamedElement named ? named.getName() : target.getText();
      out.append(name).append('\t');
      if (targetFile != null && targetFile.getVirtualFile() != null) {
        Path path = targetFile.getVirtualFile().toNioPath();
        out.append(path.startsWith(base) ? base.relativize(path) : path).append(':').append(position(targetFile, target.getTextOffset()));
      }
      else if (target instanceof PsiClass psiClass) out.append(psiClass.getQualifiedName());
      else if (target.getParent() instanceof PsiClass psiClass) {
        out.append(psiClass.getQualifiedName()).append('.').append(name);
        if (target instanceof PsiMethod method) {
          out.append(Arrays.stream(method.getParameterList().getParameters()).map(p -> p.getType().getCanonicalText())
            .collect(Collectors.joining(", ", "(", ")")));
        }
      }
      out.append('\n');
    }
    if (targets.isEmpty()) out.append("unresolved\n");
  }

  private static String position(PsiFile file, int offset) {
    String text = file.getText().substring(0, offset);
    return text.split("\n", -1).length + ":" + (offset - text.lastIndexOf('\n'));
  }
}
