/*
 * Path helpers: a file's bare name with no folder or extension, and a new path in the DCIM folder
 * for a recording, stamped with the current time.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * Resolved once, when the class loads.
     */
    public static final String SD_DCIM_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    public static String getFileNameNoFormat(String name) {
        if (name == null) {
            return "";
        }
        name = name.substring(name.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf(46);
        // dot > 0 keeps names that start with a dot whole: ".nomedia" stays as is, and
        // "a/b.tar.gz" gives "b.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getNewSaveFileName() {
        return SD_DCIM_DIR + File.separator + "record_" + DateUtils.getCurrentDate() + ".mp4";
    }
}
