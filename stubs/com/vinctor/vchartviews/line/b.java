/*
 * Stand-in for the VChartViews library (com.vinctor.vchartviews.line): one line of a LineChart.
 * Each value is read as the number it starts with ("21°" is 21, "3.5" is 3.5, "-2°" is -2).
 */
package com.vinctor.vchartviews.line;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b {

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

    /** The values as given, drawn as the text at each point. */
    final String[] texts;
    private final float[] values;
    private final int color;

    public b(String[] values, int color) {
        this.texts = values;
        this.values = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            Matcher m = LEADING_NUMBER.matcher(values[i]);
            this.values[i] = m.find() ? Float.parseFloat(m.group().trim()) : 0f;
        }
        this.color = color;
    }

    public float[] getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }
}
