/*
 * Wraps one app-open ad unit. The constructor builds the ad with the shared activity and revenue
 * listener and starts loading at once. ShowAdIfReady later displays it from the UI thread, once
 * the SDK is initialized and the ad has loaded. Showing stamps MaxManager.lastAdTime, so an
 * app-open display also restarts the interstitial capping window, and each displayed ad is
 * reported to BlackoutManager.
 */
package barcelona.blackout.max;

import barcelona.blackout.android.BlackoutManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class AppOpen implements MaxAdListener  {

    final MaxAppOpenAd appOpenAd;
    
    public AppOpen(String id)
    {
        appOpenAd = new MaxAppOpenAd(id, MaxManager.instance.unityActivity);
        appOpenAd.setListener(this);
        appOpenAd.setRevenueListener(MaxManager.instance.revenueListener);
        appOpenAd.loadAd();
    }

    public void ShowAdIfReady()
    {
        // The SDK check runs on the calling thread, while isReady is tested inside the UI task at
        // the moment of showing; if the ad has not loaded by then, nothing is shown and nothing is
        // queued for later.
        if (appOpenAd != null && AppLovinSdk.getInstance( MaxManager.instance.unityActivity ).isInitialized())
        {
            MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (appOpenAd.isReady())
                    {
                        MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
                        appOpenAd.showAd();
                    }
                }
            });
        }
    }
    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd) 
    { 
    }
    
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // AppOpen ad failed to load 
    }
    
    @Override
    public void onAdDisplayed(final MaxAd maxAd) 
    { 
        BlackoutManager.instance.OnAppOpenShowed();
    }
    
    @Override
    public void onAdClicked(final MaxAd maxAd) {}
    
    @Override
    public void onAdHidden(final MaxAd maxAd) {
    }
    
    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
    }   
}
