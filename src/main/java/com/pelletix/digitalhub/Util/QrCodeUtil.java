/*
 * Renders text as a QR code bitmap, optionally centres a logo over it, and writes the result as
 * PNG to a file. A separate helper converts any bitmap to PNG bytes. The high error-correction
 * level helps keep the code readable while the logo covers its middle.
 */
package com.pelletix.digitalhub.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    /**
     * 合并两张bitmap图片
     *
     * @param background
     * @param foreground
     * @return Bitmap
     */
    private static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        if (foreground == null) {
            return background;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();

        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (fgWidth == 0 || fgHeight == 0) {
            return background;
        }

        // The logo is scaled to one fifth of the QR width, with the same factor on both axes.
        // Example: a 500 px background and a 200 px logo give 0.5; scaling about (250,250) maps
        // the logo drawn at 150..350 onto 200..300, a centred 100 px square.
        float scaleRatio = bgWidth * 1.0f / 5f / fgWidth;
        Bitmap newmap = Bitmap.createBitmap(bgWidth,
                bgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newmap);
            canvas.drawBitmap(background, 0, 0, null);
            canvas.scale(scaleRatio, scaleRatio, bgWidth / 2, bgHeight / 2);
            canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2,
                    (bgHeight - fgHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newmap = null;
            e.getStackTrace();
        }

        return newmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecyle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression must come before recycle, since a recycled bitmap can no longer be read;
        // after recycling, the caller must not use the bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecyle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when the PNG was written; empty or null content, encode failures, a failed
     * overlay or I/O errors give false.
     */
    public static boolean generateQrCode(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }

            // 配置参数
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 容错级别 ErrorCorrectionLevel.H为高

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            // Row-major layout: for width 300, pixel (x=5, y=2) sits at index 2*300+5 = 605.
            int[] pixels = new int[widthPix * heightPix];
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black, all others opaque white.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBm != null) {
                // overlayBitmap may return null, which skips writing and yields false.
                bitmap = overlayBitmap(bitmap, logoBm);
            }

            if (bitmap != null) {
                // try-with-resources closes the file on every exit path.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        return true;
                    }
                }
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
