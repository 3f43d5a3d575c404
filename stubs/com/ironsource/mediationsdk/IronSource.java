// Stand-in for the IronSource SDK (an ad service, not rebuilt): consent is written as a log line.
package com.ironsource.mediationsdk;

import android.util.Log;

public class IronSource {
    public static void setConsent(boolean consent) {
        Log.i("IronSource", "setConsent " + consent);
    }
}
