// Stand-in for the Adjust SDK (an attribution service, not rebuilt): each call is written as one
// log line. It keeps the config it was started with, whose attribution listener receives what
// Adjust's server would send.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static AdjustConfig getConfig() {
        return config;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Log.i(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        // This stub only logs and keeps the config; Adjust itself starts tracking here.
        config = adjustConfig;
        Log.i(TAG, "onCreate " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.token
                + (event.currency == null ? "" : " revenue=" + event.revenue + " " + event.currency)
                + (event.orderId == null ? "" : " orderId=" + event.orderId));
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue.source + " revenue=" + adRevenue.revenue + " " + adRevenue.currency
                + " network=" + adRevenue.network + " unit=" + adRevenue.unit + " placement=" + adRevenue.placement);
    }
}
