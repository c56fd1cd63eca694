/*
 * Static file helpers: filtered deletion in one directory and stripping a file name's extension.
 */
package com.drabefen.fastmeetingcloud.util;

import java.io.File;
import java.io.FilenameFilter;

public class SdkFileUtils {
    /** Deletes the files in dir that the filter accepts. */
    public static void delete(String dir, FilenameFilter filter) {
        File[] files = new File(dir).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                // The result of each delete is ignored; a missing or unreadable directory gives
                // null and nothing is deleted.
                file.delete();
            }
        }
    }

    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as ".nomedia" whole; "a.b.log" becomes "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
