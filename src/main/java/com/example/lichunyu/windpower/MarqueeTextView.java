/*
 * TextView forced onto a single line with endless marquee scrolling. TextView runs a marquee only
 * while focused, so having isFocused always report true lets the text scroll without real focus.
 */
package com.example.lichunyu.windpower;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that scrolls a long text without needing focus. getText() stays a String.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee with no limit.
        setMarqueeRepeatLimit(-1);
    }

    //始终返回true，不获取焦点也能滚动
    @Override
    public boolean isFocused() {
        return true;
    }
}
