// Stand-in for SuperToasts 2.x PaletteUtils (not served by any registry).
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public class PaletteUtils {
    /** Opaque color from a "RRGGBB" hex string. */
    public static int getSolidColor(String hex) {
        return Color.parseColor("#FF" + hex);
    }
}
