// IDE platform stand-in.
package com.intellij.extapi.psi;

import com.intellij.lang.*;
import com.intellij.lang.impl.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.util.*;

public abstract class PsiFileBase extends PsiElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private TreeElement myRoot;
  private PsiFile myOriginalFile;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  public ASTNode getNode() {
    if (myRoot == null) {
      ParserDefinition definition = LanguageParserDefinitions.forLanguage(myLanguage);
      PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(getProject()), myViewProvider.getContents());
      myRoot = (TreeElement)definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      myRoot.setPsi(this);
    }
    return myRoot;
  }

  public void reparse(CharSequence text) {
    myViewProvider.setContents(text);
    myRoot = null;
    PsiModificationTracker.incCounter();
  }

  public PsiManager getManager() { return myViewProvider.getManager(); }
  public Language getLanguage() { return myLanguage; }
  public VirtualFile getVirtualFile() { return myViewProvider.getVirtualFile(); }
  public PsiFile getOriginalFile() { return myOriginalFile == null ? this : myOriginalFile; }
  public void setOriginalFile(PsiFile originalFile) { myOriginalFile = originalFile; }
  public String getName() { return myViewProvider.getName(); }
}
