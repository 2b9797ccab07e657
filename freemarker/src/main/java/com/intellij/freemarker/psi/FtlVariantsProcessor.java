/*
 * Collects resolve or completion variants for a FreeMarker qualified reference while the platform
 * walks declarations and calls execute for each one. A null reference name means completion;
 * otherwise only elements with exactly that name pass. Each element goes through a chain of
 * filters and is then routed to a collector: two Java method helpers for getters and methods, two
 * assignment resolvers for template variables and implicits, or the result set directly. toArray
 * merges all collectors by passing each element through the abstract execute overload. handleEvent
 * forwards scope events to the helpers and assignments, so results depend on the walk having
 * finished before toArray.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.freemarker.inspections.FtlReferencesInspection;
import com.intellij.freemarker.psi.directives.FtlAssignmentDeclaration;
import com.intellij.freemarker.psi.directives.FtlAssignmentType;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariable;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlCallableVariable;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlMacroLoopVariable;
import com.intellij.freemarker.psi.variables.FtlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;
import com.intellij.psi.infos.CandidateInfo;
import com.intellij.psi.infos.MethodCandidateInfo;
import com.intellij.psi.resolve.JavaMethodCandidateInfo;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import com.intellij.psi.scope.BaseScopeProcessor;
import com.intellij.psi.scope.JavaScopeProcessorEvent;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FtlVariantsProcessor<T> extends BaseScopeProcessor {

  /**
   * Method names that execute drops when they are declared on java.lang.Object.
   */
  @NonNls private static final THashSet<String> INSECURE_OBJECT_METHODS = new THashSet<String>(Arrays.asList("wait", "notify", "notifyAll"));

  /**
   * Holds variants converted at once in execute; the insertion order is kept and duplicates are
   * dropped. Variants gathered by the helpers and resolvers are converted later, in toArray.
   */
  private final Set<T>                   myResult       = new LinkedHashSet<T>();
  /**
   * Names of FtlSignatureDirective elements already seen; a later element with a name already in
   * this set is ignored.
   */
  private final Set<String>              myMacroNames   = new THashSet<String>();
  private final boolean                  myForCompletion;
  private final PsiElement               myParent;
  @Nullable
  private final String                   myReferenceName;
  private final boolean                  myMethodCall;
  private final JavaMethodResolveHelper  myPropertyMethods;
  private final JavaMethodResolveHelper  myMethods;
  private final FtlAssignmentResolver    myAssignments  = new FtlAssignmentResolver();
  private final FtlAssignmentResolver    myImplicits    = new FtlAssignmentResolver();
  private final FtlQualifiedReference    myReference;

  /**
   * Null in completion mode or when the parent is not a method call; the helpers then receive no
   * argument types.
   */
  private final PsiType[] myArgTypes;

  /**
   * The reference name decides the mode: null means completion. A parent of type
   * FtlMethodCallExpression means call mode. Argument types are read only when resolving a call.
   */
  protected FtlVariantsProcessor(@NotNull FtlQualifiedReference reference, @Nullable String referenceName) {
    myReference = reference;
    myForCompletion = referenceName == null;
    myParent = reference.getExpressionParent();
    myReferenceName = referenceName;
    myMethodCall = myParent instanceof FtlMethodCallExpression;
    myArgTypes = myMethodCall && !myForCompletion ?
                 ((FtlMethodCallExpression)myParent).getArgumentTypes() :
                 null;
    // FtlJavaMethodResolveHelper is an inner class whose constructor reads myParent and whose
    // candidate creation reads myArgTypes, so both fields must be assigned before these two lines.
    myPropertyMethods = new FtlJavaMethodResolveHelper(myArgTypes);
    myMethods = new FtlJavaMethodResolveHelper(myArgTypes);
  }

  @Override
  public boolean execute(@NotNull final PsiElement element, final ResolveState state) {
    if (!(element instanceof PsiNamedElement)) {
      return true;
    }

    // we shouldn't suggest to use java package/class directly
    if (element instanceof PsiClass) {
      return true;
    }

    final PsiNamedElement namedElement = (PsiNamedElement)element;
    if (StringUtil.isEmpty(namedElement.getName())) {
      return true;
    }

    // The STATIC_ERROR flag in the resolve state goes to the method helpers and becomes
    // ErrorType.STATIC for elements converted directly.
    boolean staticError = state.get(FtlPsiType.STATIC_ERROR) == Boolean.TRUE;
    if (element instanceof PsiMethod) {
      final PsiMethod method = (PsiMethod)element;
      if (method.isConstructor()) {
        return true;
      }
      PsiClass containingClass = method.getContainingClass();
      if (containingClass != null && "java.lang.Object".equals(containingClass.getQualifiedName()) &&
          INSECURE_OBJECT_METHODS.contains(method.getName())) {
        return true;
      }
      // Outside a call, a simple getter whose derived property name matches is recorded as a
      // property. Resolving "name" matches getName(). In completion every simple getter matches.
      // In completion the same getter may also reach myMethods further below.
      if (!myMethodCall && (myReferenceName == null || myReferenceName.equals(PropertyUtil.getPropertyName(method))) &&
          PropertyUtil.isSimplePropertyGetter(method)) {
        // A non-public getter is dropped entirely, not just left out of the property candidates.
        if (!method.hasModifierProperty(PsiModifier.PUBLIC)) {
          return true;
        }
        myPropertyMethods.addMethod(method, state.get(PsiSubstitutor.KEY), staticError);
      }
    }

    // In resolve mode, the element's own name must equal the reference name. A getter only matched
    // by property name stops here after being recorded above.
    if (myReferenceName != null && !myReferenceName.equals(namedElement.getName())) {
      return true;
    }
    // Non-public fields, methods and other modifier-list owners are dropped.
    if (namedElement instanceof PsiModifierListOwner && !((PsiModifierListOwner)namedElement).hasModifierProperty(PsiModifier.PUBLIC)) {
      return true;
    }

    if (element instanceof PsiField) {
      // fields are offered only if the inspection exposes them (enum constants always), and not when a getter exists
      if (!shouldExposeFields() && !(element instanceof PsiEnumConstant)) {
        return true;
      }
      final PsiField field = (PsiField)element;
      final String getterName = PropertyUtil.suggestGetterName(field);
      // For a field "name" with a simple getter getName() somewhere in its class hierarchy, the
      // field is skipped so that only the property variant is offered.
      for (PsiMethod method : field.getContainingClass().findMethodsByName(getterName, true)) {
        if (PropertyUtil.isSimplePropertyGetter(method)) {
          return true;
        }
      }
    }

    // sort callables and directives, they can be accessed only by direct name
    boolean isCallableVariable = false;
    boolean isMacroDirective = false;
    // Only callable and implicit variables can be macros or functions; this depends on their
    // FtlType being a FtlCallableType.
    if (element instanceof FtlCallableVariable || element instanceof FtlImplicitVariable) {
      FtlType ftlType = ((FtlVariable)element).getType();
      FtlCallableType callableType = FtlPsiUtil.asInstanceOf(ftlType, FtlCallableType.class);
      isCallableVariable = callableType != null;
      isMacroDirective = isCallableVariable && callableType.isMacro();
    }

    // '@' -> macro methods and java methods, '${' or directive name -> else
    if (!myForCompletion) {
      // In resolve mode, a call target is a non-macro callable or a Java method, and it must match
      // whether the reference is a call. A macro met under a FtlMethodCallExpression gives false
      // against true and is dropped.
      boolean isCallTarget = isCallableVariable ? !isMacroDirective : element instanceof PsiMethod;
      if (isCallTarget != myMethodCall) {
        return true;
      }
    }
    else {
      // In completion, macros are hidden inside an interpolation, and inside an FtlMacro parent
      // only macros and namespaces are offered.
      if (myParent instanceof FtlInterpolation && isMacroDirective) {
        return true;
      }
      if (myParent instanceof FtlMacro && !isMacroDirective && !isNamespace(element)) {
        return true;
      }
    }

    // macros and directive require argument list
    if (!(myParent instanceof FtlMacro) &&
        PsiTreeUtil.getParentOfType(myParent, FtlArgumentList.class, false) == null &&
        isMacroDirective && !myForCompletion) {
      // A macro being resolved that has neither an FtlMacro parent nor an enclosing
      // FtlArgumentList is rejected here.
      return true;
    }

    // When the reference is in a macro parameter position, only FtlParameter elements survive.
    if (myReference.isMacroParameter(myForCompletion) && !(element instanceof FtlParameter)) {
      return true;
    }

    if (element instanceof PsiMethod) {
      // Java methods are not converted yet; the helper chooses among overloads first, and toArray
      // converts what remains.
      myMethods.addMethod((PsiMethod)namedElement, state.get(PsiSubstitutor.KEY), staticError);
    } else if (element instanceof FtlAssignmentDeclaration) {
      // MAYBE_UNDEFINED is set in the state for declarations reached through an if directive; the
      // directive's assignment type is kept with it.
      myAssignments.addAssignment(
        (FtlVariable)element,
        state.get(FtlIfDirective.MAYBE_UNDEFINED) == Boolean.TRUE,
        ((FtlAssignmentDeclaration)element).getDirective().getType());
    } else if (element instanceof FtlLoopVariable || element instanceof FtlMacroLoopVariable || element instanceof FtlParameterDeclaration) {
      // Loop variables, macro loop variables and parameter declarations count as LOCAL and are
      // never marked maybe-undefined.
      myAssignments.addAssignment((FtlVariable)element, false, FtlAssignmentType.LOCAL);
    }
    else if (element instanceof FtlImplicitVariable) {
      FtlImplicitVariable variable = (FtlImplicitVariable)element;
      // An implicit variable is GLOBAL only if it is global and declared in a different file from
      // the reference; otherwise it counts as ASSIGN.
      FtlAssignmentType assignmentType = element.getContainingFile() != myParent.getContainingFile() && variable.isGlobal()
                                       ? FtlAssignmentType.GLOBAL
                                       : FtlAssignmentType.ASSIGN;
      myImplicits.addAssignment(variable, false, assignmentType);
    }
    else {
      if (element instanceof FtlSignatureDirective) {
        // we need only most recently defined macro
        if (!myMacroNames.add(((FtlSignatureDirective)element).getName())) {
          return true;
        }
      }
      // The abstract converter may return null, and addIfNotNull then skips the element.
      ContainerUtil.addIfNotNull(execute(
        namedElement,
        staticError ? JavaMethodResolveHelper.ErrorType.STATIC : JavaMethodResolveHelper.ErrorType.NONE,
        state.get(PsiSubstitutor.KEY)
      ), myResult);
    }
    return true;
  }

  /**
   * Reads the fieldsExposed flag of FtlReferencesInspection from the project's inspection profile
   * for this file. It returns false when the profile has no such tool.
   */
  private boolean shouldExposeFields() {
    FtlFile file = myReference.getElement().getContainingFile();
    InspectionProfile profile = InspectionProjectProfileManager.getInstance(file.getProject()).getInspectionProfile();
    InspectionToolWrapper wrapper = profile.getInspectionTool("FtlReferencesInspection", file);
    if (wrapper == null) {
      return false;
    } else {
      FtlReferencesInspection inspection = (FtlReferencesInspection)wrapper.getTool();
      return inspection.fieldsExposed;
    }
  }

  /**
   * An element counts as a namespace if it is an import directive or a variable whose type is, or
   * converts to, FtlNamespaceType.
   */
  private static boolean isNamespace(PsiElement element) {
    return element instanceof FtlImportDirective ||
           element instanceof FtlVariable &&
           FtlPsiUtil.asInstanceOf(((FtlVariable)element).getType(), FtlNamespaceType.class) != null;
  }

  @Override
  public void handleEvent(PsiScopeProcessor.Event event, Object associated) {
    // Both helpers receive every event, but the assignment resolver is told only about
    // CHANGE_LEVEL.
    myMethods.handleEvent(event, associated);
    myPropertyMethods.handleEvent(event, associated);
    if(event == JavaScopeProcessorEvent.CHANGE_LEVEL) {
      myAssignments.handleLevelChange();
    }
    super.handleEvent(event, associated);
  }

  /**
   * Turns an element into a variant of type T, or returns null to leave it out.
   */
  @Nullable
  protected abstract T execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor);

  @NotNull
  public T[] toArray(@NotNull T[] array) {
    // Works on a copy, so calling toArray again does not add the deferred variants to myResult.
    Set<T> result = new LinkedHashSet<T>(myResult);

    boolean hasParameters = false;
    for (FtlResolveResult declaration : myAssignments.getResults()) {
      final PsiNamedElement element = (PsiNamedElement)declaration.getElement();
      // Assignments carry their own resolve error and are converted with an empty substitutor.
      T variant = execute(element, declaration.getResolveError(), PsiSubstitutor.EMPTY);
      if (variant != null) {
        if (element instanceof FtlParameterDeclaration) hasParameters = true;
        result.add(variant);
      }
    }

    // Once any parameter declaration gives a variant, the property, method and implicit candidates
    // are all left out.
    if (!hasParameters) {
      for (JavaMethodCandidateInfo ci : myPropertyMethods.getMethods()) {
        PsiMethod method = ci.getMethod();
        String propertyName = PropertyUtil.getPropertyName(method);
        // Each getter is wrapped under its property name, so getName() becomes an element named
        // "name".
        BeanPropertyElement element = new BeanPropertyElement(method, propertyName);
        ContainerUtil.addIfNotNull(execute(element, myPropertyMethods.getResolveError(), ci.getSubstitutor()), result);
      }
      for (JavaMethodCandidateInfo ci : myMethods.getMethods()) {
        ContainerUtil.addIfNotNull(execute(ci.getMethod(), myMethods.getResolveError(), ci.getSubstitutor()), result);
      }
      for (FtlResolveResult declaration : myImplicits.getResults()) {
        ContainerUtil.addIfNotNull(
          execute((PsiNamedElement) declaration.getElement(), declaration.getResolveError(), PsiSubstitutor.EMPTY),
          result
        );
      }
    }

    return result.toArray(array);
  }

  @Nullable
  public String getReferenceName() {
    return myReferenceName;
  }

  public boolean isMethodCall() {
    return myMethodCall;
  }

  /**
   * An inner class on purpose: the constructor uses the outer myParent as the call context, and
   * candidate creation uses the outer myArgTypes.
   */
  private class FtlJavaMethodResolveHelper extends JavaMethodResolveHelper {
    public FtlJavaMethodResolveHelper(PsiType[] args) {
      super(myParent, myParent.getContainingFile(), args);
    }

    @Override
    protected List<CandidateInfo> getCandidates() {
      // Candidates that needed the String-to-char conversion are returned only when no candidate
      // matched without it. With both foo(char) and foo(String) present for a String argument,
      // only foo(String) is kept.
      List<CandidateInfo> candidates = super.getCandidates();
      List<CandidateInfo> normal = ContainerUtil.newArrayList();
      List<CandidateInfo> converted = ContainerUtil.newArrayList();
      for (CandidateInfo candidate : candidates) {
        (candidate instanceof MethodCandidateInfoWithConversion ? converted : normal).add(candidate);
      }
      return normal.isEmpty() ? converted : normal;
    }

    @Override
    protected MethodCandidateInfo createCandidateInfo(PsiMethod method,
                                                      PsiSubstitutor substitutor,
                                                      boolean staticProblem,
                                                      PsiElement currentFileContext,
                                                      boolean accessProblem,
                                                      PsiElement argumentList,
                                                      PsiType[] argumentTypes,
                                                      @NotNull LanguageLevel languageLevel) {
      final PsiParameterList list = method.getParameterList();
      // A conversion is tried only when argument types are known and their count equals the
      // method's parameter count, which keeps the index loop in replaceStringWithChar in bounds.
      if (myArgTypes != null && list.getParametersCount() == myArgTypes.length) {
        final PsiType[] newArgTypes = replaceStringWithChar(list);
        if (newArgTypes != null)
          return new MethodCandidateInfoWithConversion(method,
                                                       substitutor,
                                                       accessProblem,
                                                       staticProblem,
                                                       argumentList,
                                                       currentFileContext,
                                                       newArgTypes,
                                                       languageLevel);
      }
      return super.createCandidateInfo(method,
                                       substitutor,
                                       staticProblem,
                                       currentFileContext,
                                       accessProblem,
                                       argumentList,
                                       argumentTypes,
                                       languageLevel);
    }

    /**
     * Returns a clone of the argument types in which each String argument at a char parameter is
     * replaced by char, or null if none applies. Parameters (char, int) with arguments (String,
     * int) give (char, int). myArgTypes itself is never changed.
     */
    private PsiType[] replaceStringWithChar(PsiParameterList list) {
      PsiType[] newArgTypes = null;
      PsiParameter[] parameters = list.getParameters();
      for (int i = 0; i < parameters.length; i++) {
        if (parameters[i].getType() == PsiType.CHAR && myArgTypes[i].equalsToText("java.lang.String")) {
          if (newArgTypes == null) newArgTypes = myArgTypes.clone();
          newArgTypes[i] = PsiType.CHAR;
        }
      }
      return newArgTypes;
    }
  }

  /**
   * Marker type for candidates built from converted argument types; getCandidates uses it to rank
   * them after the normal ones.
   */
  private static class MethodCandidateInfoWithConversion extends MethodCandidateInfo {
    public MethodCandidateInfoWithConversion(PsiMethod method,
                                             PsiSubstitutor substitutor,
                                             boolean accessProblem,
                                             boolean staticProblem,
                                             PsiElement argumentList,
                                             PsiElement currentFileContext,
                                             PsiType[] newArgTypes,
                                             @NotNull LanguageLevel languageLevel) {
      super(method,
            substitutor,
            accessProblem,
            staticProblem,
            argumentList,
            currentFileContext,
            newArgTypes,
            PsiType.EMPTY_ARRAY,
            languageLevel);
    }
  }
}
