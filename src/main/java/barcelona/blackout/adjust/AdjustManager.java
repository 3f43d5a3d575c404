/*
 * Starts the Adjust attribution SDK and reports game events and revenue to it. The constructor
 * reads the app token and four event tokens from string resources, looked up by name in the
 * package of BlackoutManager.instance.unityActivity. That manager and its activity must therefore
 * exist before this class is built. The constructor then registers listeners, tags sessions with
 * the player's blackout_id and starts the SDK. The Track methods send events with the cached
 * tokens, OnAdImpression forwards AppLovin MAX ad revenue, and OnIAP resolves its own token on
 * every call.
 */
package barcelona.blackout.adjust;

import android.content.res.Resources;

import barcelona.blackout.android.BlackoutManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.applovin.mediation.MaxAd;

public class AdjustManager {

    /**
     * Read once in the constructor; the Track methods reuse them without another resource lookup.
     */
    String s7token, c7token, sd2dtoken, interCountToken;
    /**
     * Points at the most recently constructed manager; constructing again replaces it and starts
     * Adjust again.
     */
    public static AdjustManager instance;
    public AdjustManager() {
        instance = this;

        Resources resources = BlackoutManager.instance.unityActivity.getResources();
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException. Every token resource read here must therefore be defined.
        int appToken = resources.getIdentifier("adjust", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        String token = resources.getString(appToken);

        int c7 = resources.getIdentifier("c7token", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        c7token = resources.getString(c7);

        int s7 = resources.getIdentifier("s7token", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        s7token = resources.getString(s7);

        int sd2d = resources.getIdentifier("sd2dtoken", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        sd2dtoken = resources.getString(sd2d);

        int interCount = resources.getIdentifier("interCountToken", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        interCountToken = resources.getString(interCount);
        
        // Always uses the production environment, so events from any build count as live traffic.
        AdjustConfig config = new AdjustConfig(BlackoutManager.instance.unityActivity, token, AdjustConfig.ENVIRONMENT_PRODUCTION);

        config.setOnAttributionChangedListener( new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                // Any network name containing "organic" in any letter case, such as "Organic",
                // ends the callback. Only non-organic network and campaign pairs reach
                // BlackoutManager.
                if (adjustAttribution.network.toLowerCase().contains("organic"))
                    return;
                BlackoutManager.instance.OnAdjustAttribution(adjustAttribution.network, adjustAttribution.campaign);
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) { }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) { }
        });

        // Added before onCreate, so the user_id parameter is already set when the SDK starts its
        // first session.
        Adjust.addSessionCallbackParameter("user_id", BlackoutManager.instance.blackout_id);
        Adjust.onCreate(config);
        // Calling onResume right after onCreate starts session tracking now instead of waiting for
        // a lifecycle callback.
        Adjust.onResume();
    }
    
    public void TrackUniqC7() {
        AdjustEvent event = new AdjustEvent(c7token);
        Adjust.trackEvent(event);
    }

    public void TrackS7() {
        AdjustEvent event = new AdjustEvent(s7token);
        Adjust.trackEvent(event);
    }

    public void TrackSD2D() {
        AdjustEvent event = new AdjustEvent(sd2dtoken);
        Adjust.trackEvent(event);
    }

    public void TrackInterCount() {
        AdjustEvent event = new AdjustEvent(interCountToken);
        Adjust.trackEvent(event);
    }

    public void OnAdImpression(MaxAd ad) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // The impression's revenue value is always labelled USD.
        adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
        adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * The "iaptoken" resource is looked up on each purchase rather than cached, and it must exist
     * or getString throws. The transaction id becomes the order id, which Adjust uses to drop
     * repeated events with the same id.
     */
    public void OnIAP(double price, String currency, String tran) {
        Resources resources = BlackoutManager.instance.unityActivity.getResources();
        int iap = resources.getIdentifier("iaptoken", "string",
                BlackoutManager.instance.unityActivity.getPackageName());
        String iapevent = resources.getString(iap);
        AdjustEvent adjustEvent = new AdjustEvent(iapevent);
        adjustEvent.setRevenue(price, currency);
        adjustEvent.setOrderId(tran);
        Adjust.trackEvent(adjustEvent);
    }
}
