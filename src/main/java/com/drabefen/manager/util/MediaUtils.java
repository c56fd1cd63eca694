/*
 * Recognises image files by extension and resolves a picked image Uri to a file path.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase();
        // Lower-casing makes the check case-insensitive; only these five extensions count.
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".bmp") || p.endsWith(".gif");
    }

    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // file: Uris carry the path directly, so no query is needed.
            return uri.getPath();
        }
        // Other Uris go through the resolver's DATA column. No row, a provider without that
        // column, or a thrown error all end in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
