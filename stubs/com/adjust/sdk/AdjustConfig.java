// Stand-in for the Adjust SDK (an attribution service, not rebuilt): the start settings and
// listeners.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    private OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public OnAttributionChangedListener getOnAttributionChangedListener() {
        return attributionListener;
    }

    /**
     * Both session listeners are ignored in this stub and never called, unlike Adjust, which calls
     * them after session tracking.
     */
    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    }
}
