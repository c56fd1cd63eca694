/*
 * The lazily created shared instance keeps only the last code. createBitmap replaces and draws it,
 * and getCode reads it back, so the code must be read after the image the user sees. getBitmap and
 * getCaptchaText are plain aliases of these two.
 */
package com.pelletix.digitalhub.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Local image captcha: each new bitmap draws a fresh random code, which the screens compare,
 * ignoring case, with what the user types.
 */
public class CaptchaManager {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4;
    private static CaptchaManager instance;
    private final Random random = new Random();
    private String code;

    public static CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    /** Makes a new code and returns its image. */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Each of the 4 characters is drawn on its own, so repeats can occur.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is 48 px (80 × 0.6).
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            // Channels below 150 keep every character dark against the white background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start 45 px apart from x = 15 (15, 60, 105, 150); the baseline is 56 plus
            // 0 to 9, e.g. 56 + 7 = 63.
            canvas.drawText(code.substring(i, i + 1), 15 + i * 45, HEIGHT * 0.7f + random.nextInt(10), paint);
        }
        paint.setStrokeWidth(2);
        // Three noise lines in full-range colors, drawn after the text so they can cross it.
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /** The code of the last image made. */
    public String getCode() {
        return code;
    }

    public Bitmap getBitmap() {
        return createBitmap();
    }

    public String getCaptchaText() {
        return getCode();
    }
}
