/*
 * Draws a four-character captcha bitmap and keeps its text on one shared instance, so a screen can
 * show the image and later compare user input with getmCode. Each createBitmap call replaces the
 * stored code, so the check must use the code of the most recently drawn image. getmCode returns
 * null before the first draw.
 */
package com.ixtalor.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码
 */
public class CodeUtils {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_NUMBER = 3;

    private static CodeUtils mCodeUtils;
    private final Random mRandom = new Random();
    private String mCode;

    public static CodeUtils getInstance() {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils();
        }
        return mCodeUtils;
    }

    private CodeUtils() {
    }

    /**
     * 生成新的验证码图片
     */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT / 2);
        paint.setFakeBoldText(true);
        // Splits the 200 px width into CODE_LENGTH + 1 = 5 slots of 40 px, so the characters start
        // at x 20, 60, 100 and 140 and leave the last slot as right margin.
        int charWidth = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Channels stay below 160, which keeps the text darker than the light grey background.
            paint.setColor(Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160)));
            // Baseline is 40 + 0..19 + 10, so between 50 and 69 px in the 80 px image, which gives
            // each character its own vertical jitter.
            canvas.drawText(String.valueOf(mCode.charAt(i)), charWidth * i + charWidth / 2,
                    HEIGHT / 2 + mRandom.nextInt(HEIGHT / 4) + 10, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256)));
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的验证码
     */
    public String getmCode() {
        return mCode;
    }
}
