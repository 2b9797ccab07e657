/*
 * Builds the path from the template to a target file. It takes the relative folder path that
 * FtlFileReferenceDirective computes and appends the target's name, and returns null when no
 * relative path exists.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.directives.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;

public class FtlPathGenerator {
    private final VirtualFile myFile;

    public FtlPathGenerator(PsiFile file, Module module) {
        myFile = file.getVirtualFile();
    }

    public String generatePath(VirtualFile target) {
        String folder = FtlFileReferenceDirective.getRelativePath(myFile, target.getParent());
        return folder == null ? null : folder + target.getName();
    }
}
