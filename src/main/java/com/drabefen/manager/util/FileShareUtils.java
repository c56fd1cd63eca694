/*
 * Checks whether a shared file's extension is supported, turns a GUID into a folder name, and
 * decodes images with a power-of-two sample size. decode first reads only the image bounds. It
 * then picks a sample that either keeps the pixel count under a budget or keeps the short side
 * near the screen's short side, and decodes a mutable bitmap with it.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabefen.manager.application.BaseApplication;

/**
 * Helpers for files shared into a whiteboard: formats, folder names and sampled decoding.
 */
public class FileShareUtils {
    private static final String[] FORMATS = {"jpg", "jpeg", "png", "bmp", "gif", "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    /**
     * Pixel budget for memory-bounded decoding: 2048 by 2048, about 4.2 million pixels.
     */
    private static final int MAX_MEMORY_PIXELS = 2048 * 2048;

    public static boolean isSupportFormatByFileName(String name) {
        // 46 is the character '.'; a name without a dot has no extension.
        if (name == null || name.lastIndexOf(46) < 0) {
            return false;
        }
        // Lower-casing makes the match case-insensitive, so "Photo.JPG" passes. A trailing dot
        // gives an empty extension, which matches nothing.
        String ext = name.substring(name.lastIndexOf(46) + 1).toLowerCase();
        for (String format : FORMATS) {
            if (format.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A GUID as a folder name: braces and dashes dropped. */
    public static String changeFileGuidForPath(String guid) {
        return guid == null ? "" : guid.replaceAll("[{}\\-]", "");
    }

    public static int calculateSampleForMemory(int width, int height) {
        int sample = 1;
        // Doubles the sample until the sampled pixel count fits; the long cast keeps the product
        // from overflowing. For 4000 by 3000, sample 1 gives 12,000,000 and sample 2 gives
        // 3,000,000, which fits, so the result is 2.
        while ((long) (width / sample) * (height / sample) > MAX_MEMORY_PIXELS) {
            sample *= 2;
        }
        return sample;
    }

    public static int calculateSampleForScreen(int width, int height) {
        // Floors the screen length at 1, because a zero length would keep the loop below doubling
        // forever.
        int screen = Math.max(1, ScreenUtils.getScreenRealShortSideLength(BaseApplication.getContext()));
        int sample = 1;
        // Doubles only while the next sample still leaves the short side at least a screen long.
        // With a short side of 3000 on a 1080-pixel screen, 1500 >= 1080 gives 2; then 750 < 1080
        // stops the loop.
        while (Math.min(width, height) / (sample * 2) >= screen) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(String path, boolean forMemory) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode just outWidth and outHeight are filled. For an unreadable file the
        // sample works out to 1, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = forMemory ? calculateSampleForMemory(options.outWidth, options.outHeight)
                : calculateSampleForScreen(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Mutable so a Canvas can wrap the result.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromFileForMemory(String path) {
        return decode(path, true);
    }

    public static Bitmap decodeSampledBitmapFromFileForRect(String path) {
        return decode(path, false);
    }
}
