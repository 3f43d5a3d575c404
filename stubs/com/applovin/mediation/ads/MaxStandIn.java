// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): what its ads share. Every load
// fills; each impression pays `revenue` dollars (0 unless a test sets it) from the network
// `network`; callbacks are posted to the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

public class MaxStandIn {
    public static volatile double revenue = 0;
    public static volatile String network = "AppLovin";

    static MaxAd ad(MaxAdFormat format, String adUnitId) {
        double paid = revenue;
        String from = network;
        return new MaxAd() {
            public double getRevenue() { return paid; }
            public String getNetworkName() { return from; }
            public MaxAdFormat getFormat() { return format; }
            public String getAdUnitId() { return adUnitId; }
            public String getPlacement() { return null; }
        };
    }

    static void logLoad(Context context, MaxAdFormat format, String adUnitId) {
        Log.i("MaxAd", "loadAd " + format.getDisplayName() + " " + adUnitId + " keywords="
                + AppLovinSdk.getInstance(context).getTargetingData().getKeywords());
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
