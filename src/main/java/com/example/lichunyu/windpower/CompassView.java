/*
 * ImageView that rotates its drawn picture by mDirection degrees about the view centre.
 * updateDirection stores the angle and invalidates the view so the next draw uses it.
 */
package com.example.lichunyu.windpower;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is turned by the given direction around the view's centre.
 */
public class CompassView extends ImageView {
    private float mDirection;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the rotation, so it applies only to the image and not to
        // anything drawn later on this canvas.
        canvas.save();
        canvas.rotate(mDirection, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    //更新方向
    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }

    public float getDirection() {
        return mDirection;
    }
}
