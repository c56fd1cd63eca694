package org.feezu.liuli.timeselector.Utils;

/** Stand-in for the date-time picker library's text helper (no registry serves the library). */
public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
