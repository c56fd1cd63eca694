/*
 * Stores and reads string, boolean and int values in one private preferences file, "hst_share",
 * which every method opens again through sp(context). Each setter writes a single key through its
 * own editor and apply(), and each getter returns the caller's default when the key is absent.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SDK's own preferences file.
 */
public class ShareUtil {
    private static final String NAME = "hst_share";

    /**
     * Any Context of the app reaches the same file, because the name and mode are fixed.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setShare(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void setShare(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void setShare(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        // A key stored with a different type, such as a string read here, makes SharedPreferences
        // throw ClassCastException instead of returning the default.
        return sp(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void removeShare(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
