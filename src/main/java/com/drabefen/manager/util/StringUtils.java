/*
 * Static text helpers for chat and name input. They test for blank text, test for or strip code
 * points in two symbol ranges, test for characters such as slashes and wildcards, turn Chinese
 * into toneless lower-case pinyin with pinyin4j, and cut an "@name" mention out of a string. The
 * methods share no state.
 */
package com.drabefen.manager.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StringUtils {

    public static boolean isEmptyChat(String text) {
        // Returns true for null, for "" and for text made only of whitespace such as "  ".
        return text == null || text.trim().isEmpty();
    }

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // The check walks code points, not chars. A character above 0xFFFF, stored as two chars,
        // is therefore tested as one value, e.g. 0x1F600 falls in the first range.
        return text.codePoints().anyMatch(c -> (c >= 0x1F000 && c <= 0x1FFFF) || (c >= 0x2600 && c <= 0x27BF));
    }

    public static String deleteEmojiChars(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Uses the same two ranges as containsEmoji, so the two methods must be changed together;
        // characters outside both ranges keep their order.
        text.codePoints().filter(c -> !((c >= 0x1F000 && c <= 0x1FFFF) || (c >= 0x2600 && c <= 0x27BF))).forEach(builder::appendCodePoint);
        return builder.toString();
    }

    public static boolean isConSpeCharacters(String text) {
        // True when any one of < > \ / : * ? " | & % # $ appears anywhere in the text; null gives
        // false.
        return text != null && text.matches(".*[<>\\\\/:*?\"|&%#$].*");
    }

    /** Chinese characters as lower-case pinyin, other characters as they are. */
    public static String getPingYin(String input) {
        // Toneless lower-case output, so "中" becomes "zhong" and not "zhōng" or "ZHONG".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        // Null becomes "", and outer spaces are trimmed before conversion, which works char by
        // char.
        for (char c : (input == null ? "" : input.trim()).toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, and it may throw for
                // a bad format; both cases fall through to the fallback below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            // A character with several readings uses the first. Other characters are lower-cased
            // as they are, e.g. "Zhang三" gives "zhangsan".
            out.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c).toLowerCase());
        }
        return out.toString();
    }

    /** text without the mention "@" + name that starts at start (name being nameLength long). */
    public static String removeString(String text, int start, int nameLength) {
        // A start outside the text returns it unchanged; text must not be null.
        if (start < 0 || start >= text.length()) {
            return text;
        }
        // The +1 covers the "@" itself and the end is capped at the length. Example: "hi @bob x",
        // start 3, nameLength 3 gives end 7 and the result "hi  x".
        int end = Math.min(text.length(), start + nameLength + 1);
        return text.substring(0, start) + text.substring(end);
    }
}
