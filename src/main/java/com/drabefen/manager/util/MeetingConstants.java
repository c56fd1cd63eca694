/*
 * Holds the cache folder for whiteboard pictures. The path ends with a separator so names can be
 * appended directly. It is built when the class loads, so the application context must already be
 * available.
 */
package com.drabefen.manager.util;

import com.drabefen.manager.application.BaseApplication;

import java.io.File;

public class MeetingConstants {
    public static final String WHITE_BOARD_PICTURE_FOLDER_PATH = BaseApplication.getContext().getCacheDir().getAbsolutePath()
            + File.separator + "whiteboard" + File.separator;
}
