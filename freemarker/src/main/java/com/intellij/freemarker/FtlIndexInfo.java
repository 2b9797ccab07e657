/*
 * Holds the referenced path strings that FtlFileIndex records for one template file.
 */
package com.intellij.freemarker;

import java.util.*;

public class FtlIndexInfo {
    public final List<String> includes;

    public FtlIndexInfo(List<String> includes) {
        this.includes = includes;
    }
}
