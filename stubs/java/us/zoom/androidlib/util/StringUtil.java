package us.zoom.androidlib.util;

/** Stand-in for the video SDK's string helpers. */
public class StringUtil {
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
