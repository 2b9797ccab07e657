/*
 * Type of a FreeMarker sequence with its element type, which is null when unknown, as for split or
 * keys.
 */
package com.intellij.freemarker.psi;

public class FtlCollectionType extends FtlType {
  private final FtlType myElementType;

  public FtlCollectionType(FtlType elementType) { myElementType = elementType; }

  public FtlType getElementType() { return myElementType; }

  public String getPresentableText() { return "sequence"; }
}
