/*
 * Wraps an AppLovin MAX rewarded ad. It first runs an Amazon video bid request and attaches the
 * response or error as a local extra before the first MAX load. Loads run on the UI thread, and
 * the isLoading flag drops overlapping requests. Failed loads retry after a growing delay. Load,
 * reward, close and display-failure events go to MaxManager.instance, and each close triggers a
 * fresh load.
 */
package barcelona.blackout.max;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class Rewarded implements MaxRewardedAdListener {

    MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures and is reset to zero on success; it sets the retry delay.
     */
    int retryAttempt;
    /**
     * True from a load request until MAX reports loaded or failed, so repeated LoadAd calls in
     * between do nothing.
     */
    boolean isLoading;

    public Rewarded(String adUnitId, String slot) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, MaxManager.instance.unityActivity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(MaxManager.instance.revenueListener);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize.DTBVideo(320, 480, slot));
        // The first MAX load starts only after the Amazon request answers, on success or failure,
        // so its result is already attached.
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                LoadAd();
            }
            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                LoadAd();
            }
        });
    }

    void LoadAd() {
        if(isLoading) return;

        isLoading = true;
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
        isLoading = false;
        MaxManager.instance.OnRewardedLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        isLoading = false;
        retryAttempt++;
        // Exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        // A display failure is reported as a close so the game stops waiting, then a replacement
        // ad is requested.
        MaxManager.instance.OnRewardedClosed();
        LoadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        MaxManager.instance.OnRewardedClosed();
        LoadAd();
        // After the ad closes, the banner is brought back to the front if one exists.
        Banner banner = MaxManager.instance.banner;
        if (banner != null) {
            banner.PutBannerOnTop();
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The reward is reported on its own; the close arrives separately through onAdHidden.
        MaxManager.instance.OnRewardedCompleted();
    }

    boolean IsLoaded() {
        return rewardedAd.isReady();
    }

    public void Show() {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
                else {
                    MaxManager.instance.OnRewardedClosed();
                    LoadAd();
                }
            }
        });
    }
}
