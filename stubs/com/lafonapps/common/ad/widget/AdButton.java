/*
 * Stand-in for the maker's ad and store library (com.lafonapps.common): an ad button. With no ad
 * network it is a plain Button that shows "Ad" when it has no text and keeps the activity it is
 * attached to.
 */
package com.lafonapps.common.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.lafonapps.common.base.BaseActivity;

public class AdButton extends Button {

    private BaseActivity attachedActivity;

    public AdButton(Context context) {
        this(context, null);
    }

    public AdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Ad");
        }
    }

    public void setAttachedActivity(BaseActivity activity) {
        attachedActivity = activity;
    }

    public BaseActivity getAttachedActivity() {
        return attachedActivity;
    }
}
