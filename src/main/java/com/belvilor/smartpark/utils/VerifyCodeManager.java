/*
 * Keeps one random four-character code for the app and can draw it as a bitmap, so a screen can
 * show the code and later compare input against getCode. The code is made lazily on the first read
 * and changes only when generate is called.
 */
package com.belvilor.smartpark.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Local verification code: a random code of letters and digits and its picture.
 */
public final class VerifyCodeManager {

    /**
     * The 55 characters that codes are drawn from.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    private static final int LENGTH = 4;

    private static final VerifyCodeManager INSTANCE = new VerifyCodeManager();

    private final SecureRandom random = new SecureRandom();

    /**
     * Null until the first generate; getCode fills it on demand.
     */
    private String code;

    public static VerifyCodeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a new code.
     */
    public void generate() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Each character is picked uniformly from CHARS by the secure random source.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
    }

    public String getCode() {
        if (code == null) {
            // The first read creates a code, so callers never get null.
            generate();
        }
        return code;
    }

    /**
     * The current code drawn on a light background.
     */
    public Bitmap getBitmap() {
        String text = getCode();
        // The bitmap is 200 by 80 px, whatever the screen density.
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < text.length(); i++) {
            // Characters sit 44 px apart from x = 20, so the four land at 20, 64, 108 and 152 on
            // baseline 58.
            canvas.drawText(String.valueOf(text.charAt(i)), 20 + i * 44, 58, paint);
        }
        return bitmap;
    }
}
