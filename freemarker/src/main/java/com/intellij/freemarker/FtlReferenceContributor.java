/*
 * Provides PSI patterns that match comments whose entire text fits either FtlFile's
 * variable-declaration pattern or the root pattern for file references. It also provides helpers
 * that locate the type part of such a declaration. Both offset helpers return the bounds of regex
 * group 2 within the given text, or -1 when the text doesn't match as a whole.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.patterns.*;
import com.intellij.psi.*;
import com.intellij.util.*;
import java.util.regex.*;

public class FtlReferenceContributor {
    public static final PsiElementPattern.Capture<PsiComment> FTL_COMMENT = comment(FtlFile.VAR_DECL_PATTERN);

    public static final PsiElementPattern.Capture<PsiComment> FTL_ROOT_COMMENT = comment(FtlFileReferenceDirective.ROOT_PATTERN);

    private static PsiElementPattern.Capture<PsiComment> comment(Pattern pattern) {
        // The condition is named after the pattern's source. matches() requires the whole comment
        // text to fit the pattern, not just a part of it.
        return PlatformPatterns.psiElement(PsiComment.class).with(new PatternCondition<PsiComment>(pattern.pattern()) {
            public boolean accepts(PsiComment comment, ProcessingContext context) {
                return pattern.matcher(comment.getText()).matches();
            }
        });
    }

    public static int getTypeStartOffset(String text) {
        Matcher matcher = FtlFile.VAR_DECL_PATTERN.matcher(text);
        return matcher.matches() ? matcher.start(2) : -1;
    }

    public static int getTypeEndOffset(String text) {
        Matcher matcher = FtlFile.VAR_DECL_PATTERN.matcher(text);
        return matcher.matches() ? matcher.end(2) : -1;
    }
}
