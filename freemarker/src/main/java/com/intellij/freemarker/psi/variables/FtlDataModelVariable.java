/*
 * Marker for variables that come from the data model rather than the template.
 */
package com.intellij.freemarker.psi.variables;

public interface FtlDataModelVariable extends FtlVariable {
}
