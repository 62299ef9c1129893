package com.selbenix.Hospital.Register.Lib.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Captcha images. The code is digits only, since it is typed on a number pad and compared as it
 * is.
 */
public class CodeUtils {
    private static final int LENGTH = 4;
    private static final int WIDTH = 120;
    private static final int HEIGHT = 48;
    private static final CodeUtils instance = new CodeUtils();

    private final SecureRandom random = new SecureRandom();
    private String code;

    public static CodeUtils getInstance() {
        return instance;
    }

    /**
     * Draws a new code; getCode() then gives it.
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(random.nextInt(10));
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.drawText(code.substring(i, i + 1), 10 + i * (WIDTH - 20) / LENGTH, HEIGHT * 0.7f + random.nextInt(8), paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
