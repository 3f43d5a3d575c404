// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a banner view; a load fills and
// answers loaded on the main looper; auto refresh is written as a log line.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored, so banners never report revenue here; MAX calls it for each paid
     * banner impression.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    // the adaptive size and the bid that go with a load: every load fills here, so nothing reads them
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        MaxStandIn.logLoad(getContext(), MaxAdFormat.BANNER, adUnitId);
        MaxStandIn.post(() -> {
            if (listener != null)
                listener.onAdLoaded(MaxStandIn.ad(MaxAdFormat.BANNER, adUnitId));
        });
    }

    public void startAutoRefresh() {
        Log.i("MaxAd", "startAutoRefresh " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i("MaxAd", "stopAutoRefresh " + adUnitId);
    }

    public void destroy() {
        listener = null;
    }
}
