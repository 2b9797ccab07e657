// IDE platform stand-in.
package org.jetbrains.annotations;

public @interface Nullable {
}
