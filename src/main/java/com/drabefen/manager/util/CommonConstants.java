/*
 * Builds the path of a "log" folder inside the app's private files directory; the folder is not
 * created here.
 */
package com.drabefen.manager.util;

import com.drabefen.manager.application.BaseApplication;

import java.io.File;

public class CommonConstants {

    public static String getDeviceLogDir() {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "log";
    }
}
