/*
 * Describes one FreeMarker built-in by name with all its table variants, and works out the type
 * that a use of the built-in yields for a given qualifier. FtlBuiltIns fills myVariants while it
 * parses its table. Each variant is a triple of qualifier category, one-letter result code and an
 * optional comma-separated parameter list.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.psi.*;
import java.util.*;

public class FtlBuiltInDescriptor {
    private final String myName;
    /**
     * Triples of category, result code and parameters; the third element is null when the variant
     * takes no parameters.
     */
    final List<String[]> myVariants = new ArrayList<>();

    FtlBuiltInDescriptor(String name) { myName = name; }

    public String getName() { return myName; }

    public FtlType getType(FtlBuiltIn builtIn) {
        FtlType qualifierType = builtIn.getQualifierType();
        Set<String> kinds = FtlBuiltIns.getCategories(qualifierType);
        Set<String> seen = new HashSet<>();
        FtlType type = null;
        for (String[] variant : myVariants) {
            // Skips variants for categories the qualifier can't have; a null set means the
            // qualifier is unknown, so every variant fits. It also skips repeats of the same
            // result code and parameters. Example: size has sequence N and hash N rows, and both
            // give the key "Nnull", so a type that is both sequence and hash counts it once.
            if (kinds != null && !kinds.contains(variant[0]) || !seen.add(variant[1] + variant[2])) continue;
            FtlType result = switch (variant[1]) {
                case "S" -> FtlPsiType.create("java.lang.String", builtIn);
                case "N" -> FtlPsiType.create("java.lang.Number", builtIn);
                case "B" -> FtlPsiType.wrap(PsiType.BOOLEAN);
                case "D" -> FtlPsiType.create("java.util.Date", builtIn);
                case "Q" -> new FtlCollectionType(null);
                case "X" -> new FtlNodeType();
                case "T" -> qualifierType;
                case "E" -> FtlListDirective.getElementType(qualifierType);
                default -> null;
            };
            // Variants with parameters become callable types returning the result; all fitting
            // variants are merged into one type.
            type = FtlPsiUtil.mergeTypes(type, variant[2] == null ? result : new FtlCallableType(false, result, variant[2].split(",")));
        }
        return type;
    }
}
