/*
 * Forwards info-level messages with their tag to the app's Logger.
 */
package com.drabefen.manager.util;

import com.drabefen.log.Logger;

public class LogUtil {

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
