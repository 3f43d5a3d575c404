// Stand-in for the Fyber (Inneractive) SDK (an ad service, not rebuilt): consent is written as log
// lines.
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdManager {
    public static void setGdprConsent(boolean consent) {
        Log.i("InneractiveAdManager", "setGdprConsent " + consent);
    }

    public static void setGdprConsentString(String consent) {
        Log.i("InneractiveAdManager", "setGdprConsentString " + consent);
    }
}
