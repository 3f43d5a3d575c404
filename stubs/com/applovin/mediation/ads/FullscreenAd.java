// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a full-screen ad. A load fills;
// showing a ready ad calls displayed, pays its revenue, rewards (rewarded listeners) and hides.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        // the bid that goes with a load: every load fills here, so nothing reads it
    }

    /**
     * Every load fills and onAdLoadFailed is never called, unlike MAX, where a load can fail with
     * no fill.
     */
    public void loadAd() {
        MaxStandIn.logLoad(context, format, adUnitId);
        MaxAd ad = MaxStandIn.ad(format, adUnitId);
        MaxStandIn.post(() -> {
            loaded = ad;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null)
            return;
        loaded = null;
        Log.i("MaxAd", "showAd " + format.getDisplayName() + " " + adUnitId);
        MaxStandIn.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null)
                revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener)
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {});
            listener.onAdHidden(ad);
        });
    }
}
