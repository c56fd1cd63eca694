package com.drabefen.manager.util;

/**
 * Engine colours are 0x00BBGGRR; Java colours are 0xAARRGGBB.
 */
public class ColorUtils {

    public static int cppColorToJavaColor(int color) {
        return 0xFF000000 | ((color & 0xFF) << 16) | (color & 0xFF00) | ((color >> 16) & 0xFF);
    }

    public static long javaColorToCppColor(int color) {
        return ((color & 0xFF) << 16) | (color & 0xFF00) | ((color >> 16) & 0xFF);
    }
}
