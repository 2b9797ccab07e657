// IDE platform stand-in.
package com.intellij.util.text;

public class CharArrayUtil {
  public static int shiftForward(CharSequence text, int offset, String chars) {
    while (offset < text.length() && chars.indexOf(text.charAt(offset)) >= 0) offset++;
    return offset;
  }
}
