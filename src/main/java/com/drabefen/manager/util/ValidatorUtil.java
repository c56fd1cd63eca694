package com.drabefen.manager.util;

public class ValidatorUtil {

    /** Letters, digits, Chinese, spaces, underscore, dot and dash only. */
    public static boolean isRightUserName(String name) {
        return name != null && name.matches("[\\w\\u4E00-\\u9FA5 .\\-]+");
    }

    /** The text starts with something other than a letter, digit or Chinese character. */
    public static boolean isSpecialChar(String text) {
        return text == null || text.isEmpty() || !String.valueOf(text.charAt(0)).matches("[A-Za-z0-9\\u4E00-\\u9FA5]");
    }
}
