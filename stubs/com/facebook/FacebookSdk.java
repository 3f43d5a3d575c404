// Stand-in for the Facebook SDK (an attribution service, not rebuilt): its set-up is written as
// log lines.
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoInitEnabled " + enabled);
    }

    public static void fullyInitialize() {
        Log.i("FacebookSdk", "fullyInitialize");
    }
}
