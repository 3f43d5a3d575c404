/*
 * Loads and shows one interstitial ad unit, either the backfill one or the segmented one. The
 * constructor first requests an Amazon video bid, and either outcome attaches its result and calls
 * LoadAd. LoadAd sets SDK targeting (cleared for the backfill, a rising "segment:N" keyword
 * otherwise) and then loads on the UI thread. A successful load resets the retry and segment
 * counters and notifies MaxManager and the Unity object. Failures retry after growing delays,
 * while closing or failing to display reloads at once.
 */
package barcelona.blackout.max;

import android.os.Handler;

import androidx.annotation.NonNull;

import barcelona.blackout.android.BlackoutManager;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class Interstitial implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;
    int retryAttempt = 1;
    boolean isBackfill;
    int segment;
    String id;

    public Interstitial(final String id, final String amazonSlotId, boolean isBackfill)
    {
        this.isBackfill = isBackfill;
        this.id = id;
        interstitialAd = new MaxInterstitialAd(id, MaxManager.instance.unityActivity );
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(MaxManager.instance.revenueListener);
        final DTBAdSize.DTBVideo video = new DTBAdSize.DTBVideo(320, 480, amazonSlotId);
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(video);
        loader.loadAd(new DTBAdCallback() 
        {
            @Override
            public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                LoadAd();
            }

            @Override
            public void onFailure(@NonNull final AdError adError) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                LoadAd();
            }
        });
    }

    void LoadAd()
    {
        if (isBackfill)
        {
            // Targeting data belongs to the SDK instance, so it is shared with the other
            // Interstitial; the backfill clears it before each of its loads.
            AppLovinSdk.getInstance( MaxManager.instance.unityActivity ).getTargetingData().clearAll(); 
        }
        else
        {
            // segment counts loads since the last success: the first load sends "segment:1", a
            // retry after a failure sends "segment:2", and onAdLoaded resets it to 0.
            segment++;
            AppLovinSdk.getInstance( MaxManager.instance.unityActivity ).getTargetingData().setKeywords( Arrays.asList( "segment:" + segment ) );
        }
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
                interstitialAd.loadAd();
            }
        }
    );
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        retryAttempt = 1;
        segment = 0;
        BlackoutManager.instance.loadedInterstitialNetwork = maxAd.getNetworkName();
        
        // Any successful load, backfill included, calls into MaxManager, which creates the
        // segmented Interstitial only once.
        MaxManager.instance.OnInterstitialLoaded();
        UnityPlayer.UnitySendMessage( MaxManager.instance.unityGameObject, "OnInterstitialLoaded", "" );
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // The delay is 2^min(4, retryAttempt) seconds. Starting from 1, failures give 4 s, 8 s and
        // 16 s, then 16 s each time until a load succeeds.
        retryAttempt++;
        // Exponential backoff, capped at 16 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 4, retryAttempt )));
        // new Handler() binds to the calling thread's looper, so this callback has to arrive on a
        // looper thread.
        new Handler().postDelayed( new Runnable() {
			@Override
			public void run() {
				LoadAd();
			}
		}, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        LoadAd();
    }
    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}

    @Override
    public void onAdHidden(final MaxAd maxAd) 
    {
        // Reloads right after close so the next Show can find a ready ad, then brings the banner
        // back to the front.
        LoadAd();
        Banner b = MaxManager.instance.banner;
        if (null != b)
            b.PutBannerOnTop();
    }

    boolean Show()
    {
        // Returns false at once when nothing is loaded, which lets MaxManager fall back to the
        // backfill; true only means the show was queued on the UI thread.
        if (!interstitialAd.isReady()) 
        {
            return false;
        }
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
                MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
                BlackoutManager.instance.OnInterstitial();
                interstitialAd.showAd();
            }
        }
    );
        return true;
    }
}
