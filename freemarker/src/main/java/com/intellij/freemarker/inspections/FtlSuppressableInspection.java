package com.intellij.freemarker.inspections;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.actions.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.codeInspection.BatchSuppressableTool;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FtlSuppressableInspection extends LocalInspectionTool implements BatchSuppressableTool {

    private static final Pattern SUPPRESSION_PATTERN =
            Pattern.compile(".#--\\s*noinspection\\s+([a-zA-Z_0-9.-]+(\\s*,\\s*[a-zA-Z_0-9.-]+)*)\\s*\\w*\\s*--.");

    @Override
    public boolean isSuppressedFor(@NotNull PsiElement place) {
        // Checks against the closest enclosing interpolation or tag, so elements outside both are
        // never suppressed.
        FtlCompositeElement ftlElement = getTopmostFtlElement(place);
        return ftlElement != null && getCommentFor(ftlElement) != null;
    }

    @Nullable
    private PsiComment getCommentFor(FtlCompositeElement ftlElement) {
        // This is the index of the newline that ends the previous line. It is -1 when the element
        // sits on the first line and 0 when the only newline before it is the file's first
        // character, so in both cases no earlier line can hold a comment.
        int lineStart = getEolBefore(ftlElement);
        if (lineStart <= 0) {
            return null;
        }

        PsiElement prev;
        // Starts at the last character of the previous line and steps back over whitespace-only
        // siblings, so blank lines between the comment and the element are skipped.
        for (prev = ftlElement.getContainingFile().findElementAt(lineStart - 1);
             prev != null && StringUtil.isEmpty(prev.getText().trim());
             prev = prev.getPrevSibling()) {
        }
        if (prev instanceof PsiComment) {
            Matcher matcher = SUPPRESSION_PATTERN.matcher(prev.getText());
            // The comment only counts when this inspection's id is among the listed ids.
            if (matcher.matches() && SuppressionUtil.isInspectionToolIdMentioned(matcher.group(1), getID())) {
                return (PsiComment) prev;
            }
        }
        return null;
    }

    private static int getEolBefore(FtlCompositeElement ftlElement) {
        // lastIndexOf searches backward from the element's start offset, so it finds the newline
        // that begins the element's line, or -1 if there is none.
        return ftlElement.getContainingFile().getText().lastIndexOf('\n', ftlElement.getTextRange().getStartOffset());
    }

    private static FtlCompositeElement getTopmostFtlElement(PsiElement place) {
        // Finds the nearest ancestor that is an interpolation or an XML-style tag. Both
        // isSuppressedFor and getContainer use it, so they agree on the container.
        return PsiTreeUtil.getParentOfType(place, FtlInterpolation.class, FtlXmlTag.class);
    }

    @Override
    @NotNull
    public SuppressQuickFix[] getBatchSuppressActions(@Nullable PsiElement element) {
        // Resolves the display key id from getShortName; the same id is written into the inserted
        // comment.
        String id = HighlightDisplayKey.find(getShortName()).getID();
        return new SuppressQuickFix[]{new AbstractBatchSuppressByNoInspectionCommentFix(id, false) {
            @NotNull
            @Override
            protected Language getCommentLanguage(@NotNull PsiElement container) {
                return container.getContainingFile().getLanguage();
            }

            @Nullable
            @Override
            protected List<? extends PsiElement> getCommentsFor(@NotNull PsiElement container) {
                // Holds zero or one existing comment, depending on whether a matching one sits
                // above the container.
                return ContainerUtil.createMaybeSingletonList(getCommentFor((FtlCompositeElement) container));
            }

            @Override
            protected void createSuppression(@NotNull Project project,
                                             @NotNull PsiElement element,
                                             @NotNull PsiElement container) throws IncorrectOperationException {
                // Start of the container's line: the newline index plus one, or 0 when there is no
                // earlier newline.
                int lineStart = getEolBefore((FtlCompositeElement) container) + 1;
                PsiFile file = element.getContainingFile();
                String fileText = file.getText();
                // Copies the line's leading spaces and tabs so the inserted comment lines up with
                // the container.
                String indent = fileText.substring(lineStart, CharArrayUtil.shiftForward(fileText, lineStart, " \t"));
                String suppressionText = "noinspection " + id;
                PsiComment comment = SuppressionUtil.createComment(project, suppressionText, getCommentLanguage(container));
                PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
                Document document = manager.getDocument(file);
                assert document != null;
                // Puts the comment on its own new line directly above the container, which is
                // exactly where getCommentFor looks for it.
                document.insertString(lineStart, indent + comment.getText() + "\n");
                // Commits so the PSI tree reflects the inserted text before any later PSI access.
                manager.commitDocument(document);
            }

            @NotNull
            @Override
            public String getText() {
                return "Suppress the inspection";
            }

            @Nullable
            @Override
            public PsiElement getContainer(PsiElement context) {
                return getTopmostFtlElement(context);
            }
        }};
    }

}
