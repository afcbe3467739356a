/*
 * Builds a repeating diagonal watermark background for a View. The caller's text and a fixed label
 * are each drawn rotated into a transparent bitmap in a two-by-two grid. The bitmap is then
 * wrapped as a drawable tiled in both directions. drawTextToBitmap sizes that tile with the two
 * measurement helpers from measured text widths; the label's size is cached in fields after the
 * first call.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

/**
 * 对文字做旋转处理
 */
public class WaterMarkTextUtil {

    //单个文字x轴中间间距
    private int offset = 30;
    //旋转角度
    private float rotate = 33f;
    //单个文字大小
    private int oneTextPx;
    //传入文字原始长度
    private int textLength;
    //水印文字
    private String sText = "3011游戏";
    private int sWitchPx;
    private int sHigthPx;
    private int top = 75;
    private int right = 75;

    public void setWaterMarkTextBg(View bg, Context context, String text) {
        bg.setBackground(drawTextToBitmap(context, text));
    }


    public BitmapDrawable drawTextToBitmap(Context context, String gText) {
        try {
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

            textPaint.density = context.getResources().getDisplayMetrics().density;
            oneTextPx = Utils.dipToPx(context, 10);
            textPaint.setTextSize(oneTextPx);

            textLength = (int) textPaint.measureText(gText);
            int sTextLength = (int) textPaint.measureText(sText);
            // Computed once per instance, since the label never changes; the caller's text is
            // remeasured on every call.
            if (sWitchPx == 0) {
                sWitchPx = measurementWitch(sTextLength);
                sHigthPx = measurementHigth(sTextLength);
            }
            //计算整体宽高
            int rotateW = measurementWitch(textLength);
            int rotateH = measurementHigth(textLength);

            // Width fits one text box, one label box, margins and gap; height fits two rows of the
            // taller caller-text box plus top padding on each side.
            Bitmap bitmap = Bitmap.createBitmap((right + rotateW + sWitchPx + (oneTextPx * 2) + offset), (top * 2) + ((rotateH + (oneTextPx)) * 2), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x00FFFFFF);
            TextPaint p = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            p.density = context.getResources().getDisplayMetrics().density;
            p.setColor(0xb3dedede);//水印颜色
            p.setAlpha(0x69);//水印透明度
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.LEFT);
            p.setFakeBoldText(false);//水印字体加粗
            float skewX = 0f;//字体倾斜度
            p.setTextSkewX(skewX);
            p.setTextSize(oneTextPx);
            // Each draw rotates the canvas to tilt the text, then rotates back. This keeps every
            // translate on unrotated axes, so the grid stays rectangular.
            canvas.translate(oneTextPx, top + rotateH + (oneTextPx));
            canvas.rotate(-rotate);
            canvas.drawText(gText, 0, 0, p);
            canvas.rotate(rotate);

            canvas.translate((offset + rotateW + (oneTextPx)), 0);
            canvas.rotate(-rotate);
            canvas.drawText(sText, 0, 0, p);
            canvas.rotate(rotate);

            // Moves back to the left column and down one row, so the second row swaps text and
            // label into a checkerboard.
            canvas.translate(-(offset + rotateW + (oneTextPx)), (top + rotateH + (oneTextPx)));
            canvas.rotate(-rotate);
            canvas.drawText(sText, 0, 0, p);
            canvas.rotate(rotate);

            canvas.translate(sWitchPx + offset + (oneTextPx), 0);
            canvas.rotate(-rotate);
            canvas.drawText(gText, 0, 0, p);

            canvas.save();
            canvas.restore();

            //将图片转换成drawable并设置属性
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
            //使用setTileModeXY或setTileModeX/setTileModeY分别设置默认在xy方向上重复
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bd.setDither(true);
            return bd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when any step throws, and setWaterMarkTextBg then passes that null to
        // setBackground.
        return null;
    }

    //得到长方形宽度
    private int measurementWitch(int textLength) {
        int x = 9;
        int y = 10;
        // Integer division happens before sqrt, so width squared plus height squared is about the
        // text length squared. For example, length 100 gives sqrt(9000)=94.87, rounded up to 95,
        // and height sqrt(1000)=31.6, rounded up to 32.
        return ceilInt(Math.sqrt((textLength * textLength) / y * x));
    }

    //得到长方形高度
    private int measurementHigth(int textLength) {
        int x = 10;
        return ceilInt(Math.sqrt((textLength * textLength) / x));
    }

    public static int ceilInt(double num) {
        return (int) Math.ceil(num);
    }
}
