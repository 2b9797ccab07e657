/*
 * Indexes each FreeMarker file under its single DATA key, storing the path strings of all its
 * file-reference directives. Non-FreeMarker files yield an empty map. Directives without a path
 * literal are dropped, and the literals are stored by value rather than by source text.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.directives.*;
import com.intellij.freemarker.psi.files.*;
import com.intellij.psi.util.*;
import com.intellij.util.indexing.*;
import java.util.*;

public class FtlFileIndex extends FileBasedIndexExtension<FtlFileIndex.FtlIndexKey, FtlIndexInfo> {
    public static final ID<FtlIndexKey, FtlIndexInfo> NAME = ID.create("FtlFileIndex");

    /**
     * The only key; every file's paths are stored under it.
     */
    public enum FtlIndexKey { DATA }

    public ID<FtlIndexKey, FtlIndexInfo> getName() { return NAME; }

    public DataIndexer<FtlIndexKey, FtlIndexInfo, FileContent> getIndexer() {
        return content -> !(content.getPsiFile() instanceof FtlFile file) ? Map.of() : Map.of(FtlIndexKey.DATA, new FtlIndexInfo(
            PsiTreeUtil.findChildrenOfType(file, FtlFileReferenceDirective.class).stream().map(FtlFileReferenceDirective::getPathLiteral)
                .filter(Objects::nonNull).map(FtlStringLiteral::getValue).toList()));
    }
}
