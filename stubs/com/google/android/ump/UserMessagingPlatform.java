// Stand-in for Google's User Messaging Platform (a device service): the consent form, when consent
// is still required, is shown (a log line), accepted and dismissed on the main looper; consent is
// kept in the app's preferences across sessions.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    static final String PREFS = "ump";

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (!information.canRequestAds()) {
            Log.i("UserMessagingPlatform", "consent form shown");
            // Consent is always granted here; the real form records the user's own choice.
            information.store(true);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
