/*
 * Stand-in for the VChartViews library (com.vinctor.vchartviews.line): a line chart view. a()
 * returns a settings chain that b() applies. It draws the labels along the bottom and each line as
 * a polyline scaled between the minimum and maximum, with a dot and the value text at each point.
 * A tap near a point is reported to the LineChart.d listener.
 */
package com.vinctor.vchartviews.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    /** Listener for a tap on a point. */
    public interface d {
        void onClick(LineChart l, String key, int index);
    }

    /**
     * Settings chain returned by LineChart.a(). It starts from the chart's current settings;
     * b() applies it to the chart.
     */
    public class a {
        // a(boolean), b(boolean), c(boolean), e(boolean), f(boolean) and c(float) are display
        // settings whose meaning the callers don't tell: the stand-in accepts them and draws the same.
        private int textSizeSp = LineChart.this.textSizeSp;
        private d listener = LineChart.this.listener;
        private String[] labels = LineChart.this.labels;
        private List<b> lines; // null: keep the chart's lines
        private float max = LineChart.this.max;
        private float min = LineChart.this.min;

        public a a(boolean value) {
            return this;
        }

        public a b(boolean value) {
            return this;
        }

        public a c(boolean value) {
            return this;
        }

        public a e(boolean value) {
            return this;
        }

        public a f(boolean value) {
            return this;
        }

        /** Text size of the labels and values, in sp. */
        public a d(int sp) {
            textSizeSp = sp;
            return this;
        }

        public a c(float value) {
            return this;
        }

        public a a(d listener) {
            this.listener = listener;
            return this;
        }

        public a a(String[] labels) {
            this.labels = labels;
            return this;
        }

        /** Adds a line; the lines given in one chain replace the chart's lines. */
        public a a(b line) {
            if (lines == null) {
                lines = new ArrayList<b>();
            }
            lines.add(line);
            return this;
        }

        public a e(float max) {
            this.max = max;
            return this;
        }

        public a d(float min) {
            this.min = min;
            return this;
        }

        /** Applies the settings to the chart and redraws it. */
        public void b() {
            LineChart.this.textSizeSp = textSizeSp;
            LineChart.this.listener = listener;
            LineChart.this.labels = labels;
            if (lines != null) {
                LineChart.this.lines = lines;
            }
            LineChart.this.max = max;
            LineChart.this.min = min;
            requestLayout();
            invalidate();
        }
    }

    private int textSizeSp = 10;
    private d listener;
    private String[] labels = new String[0];
    private List<b> lines = new ArrayList<b>();
    private float min, max;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public a a() {
        return new a();
    }

    public String[] getLabels() {
        return labels;
    }

    public List<b> getLines() {
        return lines;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = textSizePx();
        textPaint.setTextSize(textSize);
        textPaint.setColor(lines.isEmpty() ? Color.GRAY : lines.get(0).getColor());
        int count = pointCount();
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], pointX(i, count), getHeight() - getPaddingBottom() - textSize / 2, textPaint);
        }
        float radius = dp(3);
        for (b line : lines) {
            float[] values = line.getValues();
            linePaint.setColor(line.getColor());
            dotPaint.setColor(line.getColor());
            textPaint.setColor(line.getColor());
            path.reset();
            for (int i = 0; i < values.length; i++) {
                if (i == 0) {
                    path.moveTo(pointX(i, count), pointY(values[i]));
                } else {
                    path.lineTo(pointX(i, count), pointY(values[i]));
                }
            }
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < values.length; i++) {
                float x = pointX(i, count);
                float y = pointY(values[i]);
                canvas.drawCircle(x, y, radius, dotPaint);
                canvas.drawText(line.texts[i], x, y - radius * 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = nearestPoint(event.getX(), event.getY());
            if (index >= 0) {
                listener.onClick(this, index < labels.length ? labels[index] : "", index);
            }
        }
        return true;
    }

    /** Index of the point within 24dp of (x, y) that is closest, or -1. */
    private int nearestPoint(float x, float y) {
        int count = pointCount();
        int nearest = -1;
        float best = dp(24);
        for (b line : lines) {
            float[] values = line.getValues();
            for (int i = 0; i < values.length; i++) {
                float distance = (float) Math.hypot(x - pointX(i, count), y - pointY(values[i]));
                if (distance <= best) {
                    best = distance;
                    nearest = i;
                }
            }
        }
        return nearest;
    }

    /** Number of evenly spaced x positions: the labels, or the longest line if it is longer. */
    private int pointCount() {
        int count = labels.length;
        for (b line : lines) {
            count = Math.max(count, line.getValues().length);
        }
        return count;
    }

    private float textSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
    }

    /** Room left around the plot for the labels and the value text. */
    private float margin() {
        return textSizePx() * 2;
    }

    private float pointX(int index, int count) {
        float left = getPaddingLeft() + margin();
        float right = getWidth() - getPaddingRight() - margin();
        if (count <= 1) {
            return (left + right) / 2;
        }
        return left + index * (right - left) / (count - 1);
    }

    private float pointY(float value) {
        float top = getPaddingTop() + margin();
        float bottom = getHeight() - getPaddingBottom() - margin();
        if (max == min) {
            return (top + bottom) / 2;
        }
        return bottom - (value - min) / (max - min) * (bottom - top);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
