// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): consent is written as a log line.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * This only logs; the AppLovin SDK stores the choice.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        Log.i("AppLovinPrivacySettings", "setHasUserConsent " + consent);
    }
}
