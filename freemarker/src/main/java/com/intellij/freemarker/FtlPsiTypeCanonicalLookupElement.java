/*
 * Completion item that shows a Java type by its canonical text, optionally marked "static" in the
 * type column.
 */
package com.intellij.freemarker;

import com.intellij.codeInsight.lookup.*;
import com.intellij.psi.*;

public class FtlPsiTypeCanonicalLookupElement extends LookupElement {
    private final PsiType myType;
    private final boolean myStatic;

    public FtlPsiTypeCanonicalLookupElement(PsiType type, boolean asStatic) {
        myType = type;
        myStatic = asStatic;
    }

    /**
     * The canonical text is both the inserted string and the displayed item text.
     */
    public String getLookupString() { return myType.getCanonicalText(); }

    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
        if (myStatic) presentation.setTypeText("static");
    }
}
