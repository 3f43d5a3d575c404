// Stand-in for Google's User Messaging Platform (a device service): consent state, kept in the
// app's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * This stub always succeeds without contacting any server and ignores the parameters, while
     * the real call can report failure through the failure listener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return context.getSharedPreferences(UserMessagingPlatform.PREFS, Context.MODE_PRIVATE).getBoolean("consent", false);
    }

    void store(boolean consent) {
        context.getSharedPreferences(UserMessagingPlatform.PREFS, Context.MODE_PRIVATE).edit().putBoolean("consent", consent).commit();
    }
}
