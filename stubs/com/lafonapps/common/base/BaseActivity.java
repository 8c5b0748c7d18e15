/*
 * Stand-in for the maker's ad and store library (com.lafonapps.common): the base activity of the
 * app. Without an ad network it only counts tab switches toward an interstitial and, on resume,
 * puts an AdButton placeholder into an empty banner container.
 */
package com.lafonapps.common.base;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lafonapps.common.ad.widget.AdButton;

public abstract class BaseActivity extends FragmentActivity {

    private int adCounter;

    /** The view that holds the banner, or null when the activity shows none. */
    protected abstract ViewGroup getBannerViewContainer();

    public void incrementAdCounter() {
        adCounter++;
    }

    public int getAdCounter() {
        return adCounter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup container = getBannerViewContainer();
        if (container != null && container.getChildCount() == 0) {
            AdButton banner = new AdButton(this);
            banner.setAttachedActivity(this);
            container.addView(banner);
        }
    }
}
