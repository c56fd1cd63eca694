/*
 * Turns a Uri into a file path for the file and content schemes.
 */
package com.drabefen.fastmeetingcloud.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabefen.manager.application.BaseApplication;

public class UriUtil {
    /** The file path of a file:// or content:// uri, or null. */
    public static String uriToFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri carries its path directly.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes ask the content resolver for the MediaStore DATA column; an exception, a
        // null cursor or no row all give null.
        try (Cursor cursor = BaseApplication.getContext().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
