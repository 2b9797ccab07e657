/*
 * Marker for variables that can be called as macros or functions.
 */
package com.intellij.freemarker.psi.variables;

public interface FtlCallableVariable extends FtlVariable {
}
