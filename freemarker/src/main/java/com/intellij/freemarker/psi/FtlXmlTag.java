/*
 * Base PSI element for FreeMarker directive tags. It answers closing-state questions from its
 * child tokens and feeds declarations to scope processors. processDeclarations delegates to
 * processDirectiveDeclarations, which walks the children from last to first, reports signature
 * directives, recurses into nested tags and follows file-reference directives into their files.
 * Subclasses supply the tag name and the start tag name element.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlDirective;
import com.intellij.freemarker.psi.directives.FtlDirectiveType;
import com.intellij.freemarker.psi.directives.FtlFileReferenceDirective;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlIncludeDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FtlXmlTag extends FtlCompositeElement {
  protected FtlXmlTag(@NotNull final ASTNode node) {
    super(node);
  }

  public boolean isClosed() {
    // A tag counts as closed when it has an END_DIRECTIVE_START child.
    return findChildByType(FtlElementTypes.END_DIRECTIVE_START) != null;
  }

  public boolean isOpeningTagClosed() {
    // A DIRECTIVE_END child is preferred, then EMPTY_DIRECTIVE_END is tried; with neither, the
    // opening tag is unclosed.
    PsiElement dirEnd = getStartTagEndElement();
    if (dirEnd == null) {
      dirEnd = findChildByType(FtlElementTypes.EMPTY_DIRECTIVE_END);
    }
    if (dirEnd == null) {
      return false;
    }
    PsiElement endStart = findChildByType(FtlElementTypes.END_DIRECTIVE_START);
    // If the end token found lies after the start of the closing tag, the opening tag is treated
    // as unclosed.
    if (endStart != null && dirEnd.getTextRange().getStartOffset() > endStart.getTextRange().getStartOffset()) {
      return false;
    }
    return true;
  }

  @Nullable
  public PsiElement getStartTagEndElement() {
    return findChildByType(FtlElementTypes.DIRECTIVE_END);
  }

  public boolean needsClosing() {
    // A self-closing tag carries EMPTY_DIRECTIVE_END and needs no closing tag.
    return findChildByType(FtlElementTypes.EMPTY_DIRECTIVE_END) == null;
  }

  @Override
  public boolean processDeclarations(
    @NotNull final PsiScopeProcessor processor,
    @NotNull final ResolveState state,
    @Nullable final PsiElement lastParent,
    @NotNull final PsiElement place
  ) {
    // A null lastParent means the walk did not come up from inside this tag, so nested
    // declarations are honored from the first child visited.
    return processDirectiveDeclarations(processor, state, lastParent, lastParent == null);
  }

  public boolean processDirectiveDeclarations(final PsiScopeProcessor processor,
                                              final ResolveState state,
                                              final @Nullable PsiElement lastParent,
                                              boolean honorAssigns) {
    for (PsiElement element = getLastChild(); element != null; element = element.getPrevSibling()) {
      // If-branch children and the child the walk came from are skipped.
      if (element != lastParent && element instanceof FtlXmlTag && !FtlIfDirective.isBranch(element)) {
        if (element instanceof FtlSignatureDirective && !processor.execute(element, state)) {
          return false;
        }
        if (honorAssigns) {
          // Meeting a "stop" directive while honoring declarations ends the whole walk.
          if(FtlDirectiveType.isDirective(element, "stop")) {
            return false;
          }
          if(!((FtlXmlTag) element).processDirectiveDeclarations(processor, state, null, true)) {
            return false;
          }
        }
        if (element instanceof FtlFileReferenceDirective) {
          if (!processor.execute(element, state)) {
            return false;
          }
          // An include directive's file is processed only when declarations are honored; other
          // file-reference directives are always followed.
          if ((!(element instanceof FtlIncludeDirective) || honorAssigns) &&
              !((FtlFileReferenceDirective)element).processDeclarationsInFile(processor, state)) {
            return false;
          }
        }
      }

      // Turns honoring on for every sibling before lastParent, and it stays on for the rest of the
      // loop.
      honorAssigns |= lastParent == element;
    }
    return true;
  }

  public FtlXmlTag [] getSubTags() {
    return findChildrenByClass(FtlXmlTag.class);
  }

  public FtlDirective [] getSubDirectives() {
    return findChildrenByClass(FtlDirective.class);
  }

  public Icon getElementIcon(final int flags) {
    return PlatformIcons.XML_TAG_ICON;
  }

  public String getPresentableName() {
    return getDirectiveTagName();
  }

  public abstract String getDirectiveTagName();

  @Nullable
  public abstract PsiElement getStartTagNameElement();

}
