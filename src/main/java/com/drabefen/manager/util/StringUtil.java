/*
 * Forwards to StringUtils.getPingYin and returns its result unchanged.
 */
package com.drabefen.manager.util;

public class StringUtil {

    public static String getPingYin(String input) {
        return StringUtils.getPingYin(input);
    }
}
