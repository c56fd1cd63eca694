/*
 * Stores SDK flags and user strings in one private SharedPreferences file named "hst_sdk". Writes
 * use apply, which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a write sees the new value. Values never set read as false, 2 or an empty
 * string.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small preference store of the SDK. */
public class XmlUtil {
    private static final String NAME = "hst_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getMarkGuide(Context context) {
        return sp(context).getBoolean("mark_guide", false);
    }

    public static void setMarkGuide(Context context, boolean shown) {
        sp(context).edit().putBoolean("mark_guide", shown).apply();
    }

    /** 0 never, 1 Wi-Fi only, 2 Wi-Fi and mobile data. */
    public static int getReceiveVideo(Context context) {
        // Never set means 2, so video is received on Wi-Fi and mobile data.
        return sp(context).getInt("receive_video", 2);
    }

    public static void setReceiveVideo(Context context, int type) {
        sp(context).edit().putInt("receive_video", type).apply();
    }

    public static String getUsername(Context context) {
        // Unset reads as an empty string, the same as a saved empty name; the id and level getters
        // behave alike.
        return sp(context).getString("user_name", "");
    }

    public static String getUserId(Context context) {
        return sp(context).getString("user_id", "");
    }

    public static String getUserLevel(Context context) {
        return sp(context).getString("user_level", "");
    }

    public static void saveUserName(Context context, String value) {
        sp(context).edit().putString("user_name", value).apply();
    }

    public static void saveUserId(Context context, String value) {
        sp(context).edit().putString("user_id", value).apply();
    }

    public static void saveUserLevel(Context context, String value) {
        sp(context).edit().putString("user_level", value).apply();
    }

    public static void setFirstShowJoinPopup(Context context, boolean first) {
        // Stored under "first_show_join_popup"; the other methods of this class do not read it.
        sp(context).edit().putBoolean("first_show_join_popup", first).apply();
    }
}
