package com.drabefen.manager.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String caclMd5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
