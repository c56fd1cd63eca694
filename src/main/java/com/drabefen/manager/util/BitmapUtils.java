/*
 * Pixel-level helpers for Android Bitmaps: scaling, packing ARGB pixels into NV21 bytes, drawing
 * whiteboard lines, shapes, text and cached pictures onto a bitmap, JPEG saving and EXIF-based
 * rotation. Each draw method wraps the target bitmap in a fresh Canvas and paints with a stroke
 * Paint from paint(), whose engine colour ColorUtils converts. Shapes defined by two points share
 * the bounding box from rect(). The draw methods return quietly when the bitmap is null or there
 * are too few points. The target bitmap must be mutable for a Canvas to wrap it.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: scaling, NV21 conversion, drawing whiteboard objects, saving.
 */
public class BitmapUtils {

    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Output is a full-size Y plane of width*height bytes followed by interleaved chroma at half
     * resolution in each direction, so the array holds width*height*3/2 bytes. The bitmap must be
     * at least width by height, or getPixels throws.
     */
    public static byte[] bitmapToNV21(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        // Chroma writing starts just past the Y plane.
        int uv = width * height;
        for (int j = 0, i = 0; j < height; j++) {
            for (int x = 0; x < width; x++, i++) {
                int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
                // Fixed-point BT.601 studio-range luma: >> 8 divides by 256 and +128 rounds. For
                // pure white, (220*255+128)>>8 = 219, plus 16 gives 235.
                yuv[i] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // One chroma pair is taken per 2x2 block, from its top-left pixel. For odd sizes
                // the bound check stops writes once the rounded-down chroma area is full: width 3,
                // height 2 has 9 bytes, and the second pair in row 0 would need bytes 8 and 9, so
                // it is skipped.
                if (j % 2 == 0 && x % 2 == 0 && uv + 1 < yuv.length) {
                    // V is written before U, which is the NV21 byte order.
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return yuv;
    }

    /**
     * The alpha set here replaces the opaque alpha that the converted colour carries. Widths below
     * 1 are raised to 1.
     */
    private static Paint paint(long cppColor, int width, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ColorUtils.cppColorToJavaColor((int) cppColor));
        paint.setAlpha(alpha);
        paint.setStrokeWidth(Math.max(1, width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Turns two corner points given in any order into a normalised RectF. Points after the first
     * two are ignored.
     */
    private static RectF rect(Point[] p) {
        return new RectF(Math.min(p[0].x, p[1].x), Math.min(p[0].y, p[1].y), Math.max(p[0].x, p[1].x), Math.max(p[0].y, p[1].y));
    }

    public static void drawLine(Bitmap bitmap, WBLineGraphics line) {
        drawLine(bitmap, line, 255);
    }

    public static void drawLine(Bitmap bitmap, WBLineGraphics line, int alpha) {
        if (bitmap == null || line.point == null || line.point.length == 0) {
            return;
        }
        Path path = new Path();
        // The path starts on the first point, and the loop draws to it again (a zero-length
        // segment) before the rest.
        path.moveTo(line.point[0].x, line.point[0].y);
        for (Point p : line.point) {
            path.lineTo(p.x, p.y);
        }
        new Canvas(bitmap).drawPath(path, paint(line.pointColor, line.pointWidth, alpha));
    }

    public static void drawArrow(Bitmap bitmap, WBArrowGraphics arrow) {
        // Expects a non-null point array; fewer than two points draw nothing.
        if (bitmap == null || arrow.point.length < 2) {
            return;
        }
        // The shaft goes through drawLine at full alpha; this compiles because the arrow is a
        // WBLineGraphics.
        drawLine(bitmap, arrow);
        Point a = arrow.point[0], b = arrow.point[arrow.point.length - 1];
        // Direction from the first point to the last; the head sits on the last point.
        double angle = Math.atan2(b.y - a.y, b.x - a.x);
        // Barbs grow with stroke width: width 3 gives 10 + 6 = 16 pixels.
        float len = 10 + arrow.pointWidth * 2;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = paint(arrow.pointColor, arrow.pointWidth, 255);
        // Two barbs at 30 degrees either side of the shaft, each pointing back toward the start.
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(b.x, b.y, (float) (b.x - len * Math.cos(angle + side)), (float) (b.y - len * Math.sin(angle + side)), paint);
        }
    }

    public static void drawRect(Bitmap bitmap, WBRectGraphics rect) {
        if (bitmap != null && rect.point.length >= 2) {
            new Canvas(bitmap).drawRect(rect(rect.point), paint(rect.pointColor, rect.pointWidth, 255));
        }
    }

    public static void drawEllipse(Bitmap bitmap, WBEllipseGraphics ellipse) {
        if (bitmap != null && ellipse.point.length >= 2) {
            new Canvas(bitmap).drawOval(rect(ellipse.point), paint(ellipse.pointColor, ellipse.pointWidth, 255));
        }
    }

    public static void drawRoundRect(Bitmap bitmap, WBRoundRectGraphics rect) {
        if (bitmap != null && rect.point.length >= 2) {
            // Corners use a fixed 20-pixel radius on both axes, whatever the box size.
            new Canvas(bitmap).drawRoundRect(rect(rect.point), 20, 20, paint(rect.pointColor, rect.pointWidth, 255));
        }
    }

    public static void drawPicture(Bitmap bitmap, WBPictureGraphics picture) {
        if (bitmap == null || picture.point.length < 2) {
            return;
        }
        // Pictures are looked up in the whiteboard cache folder, under a subfolder named from the
        // GUID with braces and dashes removed, followed by the file name.
        String path = MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + FileShareUtils.changeFileGuidForPath(picture.fileGuid)
                + "/" + picture.fileName;
        Bitmap image = BitmapFactory.decodeFile(path);
        // A missing or undecodable file is skipped without error.
        if (image != null) {
            // A null source rect takes the whole image, stretched to fill the box.
            new Canvas(bitmap).drawBitmap(image, null, rect(picture.point), null);
        }
    }

    public static void drawText(Bitmap bitmap, WBTextGraphics text) {
        if (bitmap == null || text.point.length == 0 || text.text == null) {
            return;
        }
        // Starts from the stroke paint with width 1, then switches to FILL so the glyphs are
        // solid.
        Paint paint = paint(text.pointColor, 1, 255);
        paint.setStyle(Paint.Style.FILL);
        // A zero or negative font size falls back to 24 pixels.
        paint.setTextSize(text.fontSize > 0 ? text.fontSize : 24);
        // ascent() is negative, so subtracting it moves the baseline down; this places the top of
        // the text at the stored point.
        new Canvas(bitmap).drawText(text.text, text.point[0].x, text.point[0].y - paint.ascent(), paint);
    }

    public static boolean saveBmpToPath(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // Parent folders are created first. If creation fails, opening the stream throws, and that
        // ends as false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever the path's extension. The stream is closed by
            // try-with-resources.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves as JPEG and tells the media scanner. */
    public static boolean saveBmpAndRefresh(Context context, Bitmap bitmap, String path) {
        boolean saved = saveBmpToPath(bitmap, path);
        if (saved) {
            // Sent only after a successful save, so the media scanner indexes the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return saved;
    }

    /**
     * Maps the EXIF orientation tag to the clockwise rotation to apply. Mirrored orientations, a
     * missing tag and unreadable files all give 0.
     */
    public static int getBitmapDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the same bitmap when there is nothing to rotate. Otherwise it returns a new filtered
     * bitmap, with width and height swapped for 90 and 270.
     */
    public static Bitmap rotatingBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
