// IDE platform stand-in.
package com.intellij.psi.resolve;

import com.intellij.pom.java.*;
import com.intellij.psi.*;
import com.intellij.psi.infos.*;
import com.intellij.psi.scope.*;
import java.util.*;
import java.util.stream.*;

public class JavaMethodResolveHelper {
  public enum ErrorType {NONE, STATIC, RESOLVE}

  private final PsiType[] myArgumentTypes;
  private final List<MethodCandidateInfo> myCandidates = new ArrayList<>();

  /**
   * The argument list and file are ignored; only the argument types feed applicability.
   */
  public JavaMethodResolveHelper(PsiElement argumentList, PsiFile containingFile, PsiType[] argumentTypes) { myArgumentTypes = argumentTypes; }

  public void addMethod(PsiMethod method, PsiSubstitutor substitutor, boolean staticError) {
    myCandidates.add(createCandidateInfo(method, substitutor == null ? PsiSubstitutor.EMPTY : substitutor, staticError, null, false, null,
                                         myArgumentTypes, LanguageLevel.HIGHEST));
  }

  protected MethodCandidateInfo createCandidateInfo(PsiMethod method, PsiSubstitutor substitutor, boolean staticProblem,
                                                    PsiElement currentFileContext, boolean accessProblem, PsiElement argumentList,
                                                    PsiType[] argumentTypes, LanguageLevel languageLevel) {
    return new MethodCandidateInfo(method, substitutor, accessProblem, staticProblem, argumentList, currentFileContext, argumentTypes,
                                   PsiType.EMPTY_ARRAY, languageLevel);
  }

  /**
   * Events are discarded here, while the platform helper hands them on to its resolve processor.
   */
  public void handleEvent(PsiScopeProcessor.Event event, Object associated) {}

  protected List<CandidateInfo> getCandidates() {
    // Ranks each candidate by how many others it strictly beats on parameter types, not by the
    // platform conflict resolver, and falls back to arity matches when none applies.
    List<CandidateInfo> result = new ArrayList<>(myCandidates.stream().filter(MethodCandidateInfo::isApplicable).toList());
    if (result.isEmpty() && myArgumentTypes != null) {
      result.addAll(myCandidates.stream().filter(c -> c.getParameterTypes().length == myArgumentTypes.length).toList());
    }
    List<CandidateInfo> all = List.copyOf(result);
    if (myArgumentTypes != null) result.sort(Comparator.comparingLong(c -> -all.stream().filter(o -> moreSpecific(c, o)).count()));
    return result;
  }

  private static boolean moreSpecific(CandidateInfo c, CandidateInfo o) { return fits(c, o) && !fits(o, c); }

  private static boolean fits(CandidateInfo c, CandidateInfo o) {
    PsiType[] from = ((MethodCandidateInfo)c).getParameterTypes(), to = ((MethodCandidateInfo)o).getParameterTypes();
    return from.length == to.length && IntStream.range(0, from.length).allMatch(i -> to[i].isAssignableFrom(from[i]));
  }

  public List<JavaMethodCandidateInfo> getMethods() {
    return getCandidates().stream().map(c -> new JavaMethodCandidateInfo((PsiMethod)c.getElement(), c.getSubstitutor())).toList();
  }

  public ErrorType getResolveError() {
    List<CandidateInfo> c = getCandidates();
    if (c.isEmpty() || !((MethodCandidateInfo)c.get(0)).isApplicable() || myArgumentTypes != null && c.size() > 1 && !moreSpecific(c.get(0), c.get(1))) return ErrorType.RESOLVE;
    return c.get(0).isStaticsScopeCorrect() ? ErrorType.NONE : ErrorType.STATIC;
  }
}
