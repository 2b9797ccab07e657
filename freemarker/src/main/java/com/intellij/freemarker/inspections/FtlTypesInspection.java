package com.intellij.freemarker.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.freemarker.psi.FtlBinaryExpression;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlHashLiteral;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlNodeType;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlTokenType;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlUnaryExpression;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlVisitDirective;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

import static com.intellij.freemarker.FreeMarkerBundle.message;

public class FtlTypesInspection extends FtlSuppressableInspection {

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitElement(PsiElement psiElement) {
                // A numeric interpolation must have a numeric type. Any other interpolation must
                // resolve to a Java-backed type that is neither a hash literal nor boolean, or it
                // is reported as non-scalar. Both problems are anchored on the interpolation's
                // first child rather than on the whole interpolation.
                if (psiElement instanceof FtlInterpolation) {
                    FtlInterpolation interpolation = (FtlInterpolation) psiElement;
                    FtlExpression expression = interpolation.getExpression();
                    if (expression == null) {
                        return;
                    }
                    FtlType type = expression.getType();
                    if (type == null) {
                        return;
                    }
                    if (interpolation.isNumeric()) {
                        checkNumericType(interpolation.getFirstChild(), holder, type);
                    } else {
                        FtlPsiType psiType = FtlPsiUtil.asInstanceOf(type, FtlPsiType.class);
                        // Rejects three cases: a type that cannot be viewed as a Java type, a hash
                        // literal, or a Java boolean. For example, an expression typed boolean
                        // gives a message containing that type's presentable text.
                        if (psiType == null || expression instanceof FtlHashLiteral || PsiType.BOOLEAN.equals(psiType.getPsiType())) {
                            holder.registerProblem(interpolation.getFirstChild(),
                                    message("expression.should.have.scalar.type", type.getPresentableText())
                            );
                        }
                    }
                }
                if (psiElement instanceof FtlBinaryExpression) {
                    FtlBinaryExpression expression = (FtlBinaryExpression) psiElement;
                    // Only multiplication is checked here; other binary operators pass unchecked.
                    if (expression.getOperationSign() == FtlElementTypes.ASTERISK) {
                        FtlExpression leftOperand = expression.getLeftOperand();
                        // If the left operand is reported, the right one is skipped, so one
                        // multiplication yields at most one warning. For example, a string times a
                        // string flags only the left side.
                        if (leftOperand != null && checkNumericType(leftOperand, holder, leftOperand.getType())) {
                            return;
                        }
                        FtlExpression rightOperand = expression.getRightOperand();
                        if (rightOperand != null) {
                            checkNumericType(rightOperand, holder, rightOperand.getType());
                        }
                    }
                    // Returns for every binary expression, so the checks below never run on one.
                    return;
                }
                if (psiElement instanceof FtlUnaryExpression) {
                    FtlUnaryExpression expression = (FtlUnaryExpression) psiElement;
                    FtlExpression operand = expression.getOperand();
                    if (operand == null) {
                        return;
                    }
                    FtlType type = operand.getType();
                    if (type == null) {
                        return;
                    }
                    FtlTokenType operation = expression.getOperation();
                    // Logical negation needs a boolean operand; every other unary operator needs a
                    // numeric one.
                    if (operation == FtlElementTypes.EXCLAM) {
                        checkBooleanType(operand, type, holder);
                    } else {
                        checkNumericType(operand, holder, type);
                    }
                }
                if (psiElement instanceof FtlListDirective) {
                    FtlListDirective listDirective = (FtlListDirective) psiElement;
                    FtlExpression listExp = listDirective.getListExpression();
                    if (listExp == null) {
                        return;
                    }
                    FtlType type = listExp.getType();
                    if (type == null) {
                        return;
                    }
                    // Reports when the type of the list source is not accepted as an array or
                    // collection.
                    if (!FtlListDirective.isCollectionType(type)) {
                        holder.registerProblem(listExp,
                                message("expression.should.have.array.or.collection.type", type.getPresentableText())
                        );
                    }
                }
                if (psiElement instanceof FtlAssignDirective) {
                    // Only the namespace expression of an assign is checked, and only when it is
                    // present.
                    checkTypeClass(((FtlAssignDirective) psiElement).getNamespaceExpression(), holder,
                            FtlNamespaceType.class, "expression.should.have.namespace.type");
                }
                if (psiElement instanceof FtlVisitDirective) {
                    FtlVisitDirective visitDirective = (FtlVisitDirective) psiElement;
                    // A visit directive is checked twice, once for the node and once for the
                    // namespace, so it can yield two warnings.
                    checkTypeClass(visitDirective.getNodeExpression(), holder,
                            FtlNodeType.class, "expression.should.have.node.type");
                    checkTypeClass(visitDirective.getNamespaceExpression(), holder,
                            FtlNamespaceType.class, "expression.should.have.namespace.type");
                }
                if (psiElement instanceof FtlIfDirective) {
                    FtlExpression condition = ((FtlIfDirective) psiElement).getCondition();
                    if (condition != null) {
                        FtlType type = condition.getType();
                        if (type != null) {
                            // An if condition must be boolean; a missing condition or an
                            // unresolved type is skipped.
                            checkBooleanType(condition, type, holder);
                        }
                    }
                }
                if (psiElement instanceof FtlMacro) {
                    // Each macro reference is checked on its own, so one macro element can produce
                    // several warnings.
                    for (FtlExpression macroReference : ((FtlMacro) psiElement).getAllMacroReferences()) {
                        FtlType type = macroReference.getType();
                        if (type != null) {
                            FtlCallableType callableType = FtlPsiUtil.asInstanceOf(type, FtlCallableType.class);
                            // Rejects both non-callable types and callable ones that are not
                            // macros.
                            if (callableType == null || !callableType.isMacro()) {
                                holder.registerProblem(macroReference,
                                        message("expression.should.have.macro.type", type.getPresentableText())
                                );
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * asInstanceOf views the type as a Java-backed type, which counts as boolean when boolean is
     * assignable from it. When no Java type exists, the message shows the literal text null rather
     * than the original type's name.
     */
    private static void checkBooleanType(FtlExpression booleanExpr, FtlType type, ProblemsHolder holder) {
        FtlPsiType booleanType = type.asInstanceOf(FtlPsiType.class);
        if (booleanType == null || !PsiType.BOOLEAN.isAssignableFrom(booleanType.getPsiType())) {
            holder.registerProblem(booleanExpr,
                    message("expression.should.have.boolean.type", booleanType == null ? "null" : booleanType.getPresentableText())
            );
        }
    }

    private static boolean checkNumericType(@NotNull PsiElement identifier,
                                            ProblemsHolder holder,
                                            FtlType type) {
        // Returns true only when a warning was registered, which lets the multiplication case stop
        // after the left operand. A null type is never reported and yields false.
        if (type != null && !FtlPsiUtil.isNumeric(type)) {
            holder.registerProblem(identifier,
                    message("expression.should.have.numeric.type", type.getPresentableText())
            );
            return true;
        }
        return false;
    }

    private static void checkTypeClass(FtlExpression expression,
                                       ProblemsHolder holder,
                                       Class<? extends FtlType> aClass,
                                       @PropertyKey(resourceBundle = "messages.FreeMarkerBundle") String key) {
        if (expression != null) {
            FtlType type = expression.getType();
            // Reports only when the expression has a known type that cannot be viewed as the
            // requested class; a missing expression or an unknown type passes.
            if (type != null && type.asInstanceOf(aClass) == null) {
                holder.registerProblem(expression, message(key, type.getPresentableText()));
            }
        }
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        // Places this inspection under the FreeMarker inspections group.
        return message("freemarker.inspections.group");
    }

    @NotNull
    @Override
    public HighlightDisplayLevel getDefaultLevel() {
        // Problems show as warnings unless the user changes the level.
        return HighlightDisplayLevel.WARNING;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return message("ftl.types.inspection");
    }

    @NonNls
    @NotNull
    @Override
    public String getShortName() {
        // getBatchSuppressActions looks up the display key by this name, and that id is written
        // into suppression comments and matched against them. Renaming it stops existing comments
        // from suppressing this inspection.
        return "FtlTypesInspection";
    }

}
