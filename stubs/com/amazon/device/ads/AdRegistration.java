// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): registration is written as
// log lines.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        Log.i("AdRegistration", "getInstance " + appKey);
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.i("AdRegistration", "setAdNetworkInfo " + info.getNetwork());
    }
}
