package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;

/** Chat text as shown: emoji are Unicode characters, so the text shows as it is. */
public class SpanStringUtils {
    public static CharSequence parseEmotionString(Context context, String text) {
        return text == null ? "" : text;
    }
}
