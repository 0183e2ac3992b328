/*
 * Thin static wrapper over Color.parseColor, which accepts forms such as "#rrggbb" and
 * "#aarrggbb".
 */
package com.mivorio.dev245803.app278250;

import android.graphics.Color;

/**
 * Parses colour strings such as "#bebebe".
 */
final class ColorParser {
   private ColorParser() {
   }

   /**
    * Throws IllegalArgumentException for a string that is not a colour.
    */
   static int parse(String color) {
      return Color.parseColor(color);
   }
}
