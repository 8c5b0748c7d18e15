/*
 * Draws a ring gauge. A grey arc of 270 degrees starts at 135 degrees, which on Android's
 * clockwise canvas is lower left, and runs over the top. A blue arc covers currentValues/100 of
 * that range, and the value's integer part sits in the centre. setCurrentValues stores the value
 * and invalidates the view, so onDraw repaints with it. The arc's square is recomputed on every
 * draw from the current size.
 */
package com.example.lichunyu.windpower;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed gauge: a grey 270 degree arc with a coloured arc over value/100 of it and the value in
 * the middle.
 */
public class ColorArcProgressBar extends View {
    private static final float START_ANGLE = 135;   //起始角度
    private static final float SWEEP_ANGLE = 270;   //总角度
    private static final float MAX_VALUES = 100;

    /**
     * Stored as given with no clamping; onDraw scales it by 270/100, so 50 sweeps 135 degrees.
     */
    private float currentValues = 0;
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF rect = new RectF();

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(10 * density);
        bgPaint.setColor(Color.parseColor("#e0e0e0"));

        // Copying bgPaint gives both arcs the same style, round cap and width so they line up;
        // only the colour differs.
        progressPaint = new Paint(bgPaint);
        progressPaint.setColor(Color.parseColor("#00a1e7"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30 * density);
        textPaint.setColor(Color.parseColor("#00a1e7"));
    }

    //设置当前值，0~100
    public void setCurrentValues(float value) {
        currentValues = value;
        invalidate();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view. Example: a 300x200 view at density 2 has a stroke of 20 and half of 10; size
        // is 200, left = 50+10 = 60, top = 0+10 = 10, giving the rect 60,10,240,190.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);

        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE * currentValues / MAX_VALUES, false, progressPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent+descent moves the baseline below the
        // middle by half the glyph height, centring the text vertically.
        float baseline = getHeight() / 2 - (fm.ascent + fm.descent) / 2;
        // The cast truncates, so 32.9 is shown as 32.
        canvas.drawText(String.valueOf((int) currentValues), getWidth() / 2, baseline, textPaint);
    }
}
