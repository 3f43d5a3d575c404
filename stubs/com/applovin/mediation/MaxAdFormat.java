// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the ad formats and their sizes
// in dp; the adaptive banner takes the screen's width.
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("Leader", 728, 90);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("App Open", 0, 0);

    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String displayName, int width, int height) {
        this.displayName = displayName;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getDisplayName() {
        return displayName;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This keeps the format's fixed height, unlike MAX, where the adaptive banner height
        // changes with the screen width.
        return new AppLovinSdkUtils.Size(Math.round(metrics.widthPixels / metrics.density), size.getHeight());
    }
}
