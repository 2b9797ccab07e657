// IDE platform stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.*;
import com.intellij.extapi.psi.*;
import com.intellij.ide.plugins.*;
import com.intellij.openapi.util.*;
import com.intellij.patterns.*;
import com.intellij.psi.*;
import com.intellij.util.*;
import java.util.*;

public abstract class CompletionContributor {
  private record Entry(CompletionType type, ElementPattern<?> pattern, CompletionProvider<CompletionParameters> provider) {}

  private final List<Entry> myEntries = new ArrayList<>();

  public void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myEntries.add(new Entry(type, place, provider));
  }

  public void beforeCompletion(CompletionInitializationContext context) {
  }

  /**
   * The shortcut text comes from a fixed table here, giving null for any other action id, whereas
   * the IDE reads it from the active keymap.
   */
  public static String getActionShortcut(String actionId) {
    return Map.of("CodeCompletion", "Ctrl+Space", "SmartTypeCompletion", "Ctrl+Shift+Space").get(actionId);
  }

  public static CompletionResultSet complete(PsiFile file, int offset, CompletionType type, int invocationCount) {
    List<Object> contributors = PluginManagerCore.getExtensions("com.intellij.completion.contributor", file.getLanguage().getID());
    CompletionInitializationContext init = new CompletionInitializationContext(file, offset);
    for (Object contributor : contributors) ((CompletionContributor)contributor).beforeCompletion(init);
    String text = file.getText();
    PsiFile copy = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file.getLanguage(),
      text.substring(0, offset) + init.myDummyIdentifier + text.substring(offset));
    ((PsiFileBase)copy).setOriginalFile(file);
    PsiElement position = copy.findElementAt(offset);
    CompletionParameters parameters = new CompletionParameters(position, file, offset, type, invocationCount);
    int start = offset;
    while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    CompletionResultSet result = new CompletionResultSet(text.substring(start, offset), null);
    for (Object contributor : contributors) {
      for (Entry entry : ((CompletionContributor)contributor).myEntries) {
        ProcessingContext context = new ProcessingContext();
        if ((entry.type == null || entry.type == type) && entry.pattern.accepts(position, context)) {
          entry.provider.addCompletions(parameters, context, result);
          if (result.myStopped) return result;
        }
      }
    }
    for (PsiReference reference : findReferences(position, offset)) {
      for (Object variant : reference.getVariants()) result.addElement((LookupElement)variant);
    }
    return result;
  }

  public static List<PsiReference> findReferences(PsiElement leaf, int offset) {
    List<PsiReference> found = new ArrayList<>();
    for (PsiElement e = leaf; e != null && !(e instanceof PsiFile) && found.isEmpty(); e = e.getParent()) {
      int start = e.getTextRange().getStartOffset();
      for (PsiReference reference : e.getReferences()) {
        TextRange range = reference.getRangeInElement();
        if (start + range.getStartOffset() <= offset && offset <= start + range.getEndOffset()) found.add(reference);
      }
    }
    return found;
  }
}
