/*
 * Acts as the central singleton for the ad layer. Constructed with the BlackoutManager, it reads
 * ad-unit ids and switches from Android resources and passes consent to the networks. It then
 * initializes the MAX SDK and Amazon registration. When MAX finishes initializing, it creates the
 * shared RevenueListener and schedules creation of the interstitial, banner, rewarded and app-open
 * wrappers on Timer threads, with different delays on first launch. The wrappers read its
 * instance, activity, listener and lastAdTime. Showing an interstitial, rewarded or app-open ad
 * stamps lastAdTime, which ShowInterstitial's capping check compares against.
 */
package barcelona.blackout.max;

import android.app.Activity;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import barcelona.blackout.android.BlackoutManager;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MaxManager {    
    /**
     * Set by the constructor. Every wrapper class reads the activity, revenue listener and flags
     * through it, so a MaxManager must exist before any of them is built.
     */
    public static MaxManager instance;
    String unityGameObject = "AdManager";
    public int adDelayFirstSession = 0;
    /**
     * Banner delay on first launch, in seconds; it is multiplied by 1000 when scheduled.
     */
    public int adDelayFirstSessionBanner = 1;
    boolean show_app_open = false;
    public boolean show_interstitial = true;
    public boolean show_banner = true;
    /**
     * One field shared by the chained tasks; each task cancels and clears it before the next stage
     * stores a new Timer.
     */
    Timer timer;
    public String bannerId,interstitialId,rewardedId,appOpenId, amazonMAXInterstitialId;
    boolean bannerAtTop,bannerAlwaysVisible;

    boolean isFirstLaunch;
    boolean hasUserConsent;
    public boolean interstitialOnFirstSession;
    public boolean bannerOnFirstSession;

    Banner banner;
    Interstitial interstitial;
    Rewarded rewarded;
    public AppOpen appOpen;
    Interstitial backfillInterstitial;

    RevenueListener revenueListener;

    public Activity unityActivity;
    BlackoutManager blackoutManager;
    
    Resources res;
    /**
     * Both values are in seconds: capping is the minimum gap between ads, and lastAdTime is when
     * the last ad was shown.
     */
    public Long capping, lastAdTime;
    public boolean bannerHidden;

    public MaxManager(BlackoutManager bManager, boolean show_app_open)
    {
        MaxManager.instance = this;
        this.blackoutManager = bManager;
        unityActivity        = blackoutManager.unityActivity;
        res             = unityActivity.getResources();
        isFirstLaunch   = blackoutManager.isFirstLaunch;
        
        capping = new Long(GetIntegerFromXML("capping"));
        // Setting lastAdTime capping seconds in the past lets the first ShowInterstitial pass at
        // once. With capping 30 and now 1000, lastAdTime is 970, and 1000 - 970 is not below 30.
        lastAdTime = System.currentTimeMillis() / 1000 - capping;

        bannerAlwaysVisible    = GetBooleanFromXML("bannerAlwaysVisible"); 
        // Unless bannerAlwaysVisible is set, the banner starts hidden and stays hidden after
        // loading until ShowBanner.
        bannerHidden           = !bannerAlwaysVisible;
        
        this.show_app_open  = show_app_open;
        bannerAtTop         = false;
        // Only whether a bool resource named bannerAtTop exists is tested; its value is not read.
        if (res.getIdentifier( "bannerAtTop", "bool", unityActivity.getPackageName() ) > 0)
            bannerAtTop = true;

        // On later launches these three keep their defaults (false, false, 0); they are only
        // consulted in the first-launch branch of InitializeAds.
        if (isFirstLaunch)
        {
            interstitialOnFirstSession      = GetBooleanFromXML("interstitialOnFirstSession");
            bannerOnFirstSession            = GetBooleanFromXML("bannerOnFirstSession");
            adDelayFirstSession             = GetIntegerFromXML("adDelayFirstSession");
        }
        bannerId          = GetStringFromXML("maxBannerId");
        interstitialId    = GetStringFromXML("maxInterstitialId");
        rewardedId        = GetStringFromXML("maxRewardedId");
        appOpenId         = GetStringFromXML("maxAppOpenId");
        // Consent is passed to the networks before the SDKs are initialized below.
        SetGDPR();
        InitializeMax();
        InitializeAmazon();
    }
    void SetGDPR()
    {
        // The consent that the user gave through the consent platform, and the TCF consent string
        // that the platform stored.
        hasUserConsent = UserMessagingPlatform.getConsentInformation(unityActivity).canRequestAds();
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, unityActivity);
        IronSource.setConsent(hasUserConsent);
        MetaData metaData = new MetaData(unityActivity);
        metaData.set("gdpr.consent", hasUserConsent);
        metaData.commit();
        InneractiveAdManager.setGdprConsent(hasUserConsent);
        // The TC string is read from default shared preferences under the IAB TCF key; an empty
        // string is passed when none is stored.
        InneractiveAdManager.setGdprConsentString(PreferenceManager.getDefaultSharedPreferences(unityActivity).getString("IABTCF_TCString", ""));
    }

    void InitializeMax()
    {
        // Specify the mediation provider for the SDK
        AppLovinSdk.getInstance( unityActivity ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( unityActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                BlackoutManager.instance.SetAppLovinCountryCode( AppLovinSdk.getInstance( unityActivity ).getConfiguration().getCountryCode() );
                // Consent is applied again after initialization. The RevenueListener is created
                // before InitializeAds because every wrapper constructor registers revenueListener
                // on its ad.
                AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, unityActivity);
                revenueListener = new RevenueListener();
                InitializeAds();
            }
        });
    }
    
    void InitializeAmazon()
    {
        String slot_id = GetStringFromXML("amazonAppId");
        AdRegistration.getInstance(slot_id, unityActivity);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
    }
    /**
     * A missing resource yields "", which the Initiate methods treat as an unconfigured ad type
     * and skip.
     */
    String GetStringFromXML(String name)
    {
        int resId = res.getIdentifier( name, "string", unityActivity.getPackageName() );
        if (resId > 0)
            return res.getString(resId);
        return "";
    }
    /**
     * Unlike GetStringFromXML, there is no existence check: getIdentifier returns 0 for a missing
     * name and Resources throws for id 0, so these resources must be defined.
     */
    Integer GetIntegerFromXML(String name)
    {
        return res.getInteger(res.getIdentifier( name, "integer", unityActivity.getPackageName() ));
    }
    Boolean GetBooleanFromXML(String name)
    {
        return res.getBoolean(res.getIdentifier( name, "bool", unityActivity.getPackageName() ));
    }
    public void InitializeAds()
    {
        // First launch: the interstitial waits adDelayFirstSession seconds and only starts if
        // enabled, the banner waits adDelayFirstSessionBanner seconds if enabled, rewarded starts
        // now, and no app-open ad is created. Later launches: interstitial now, banner at 3 s,
        // rewarded at 6 s, and app-open at 16 s when show_app_open is set.
        if (isFirstLaunch)
        {
            timer = new Timer();
            TimerTask firstSessionTask = new TimerTask() {
                @Override
                public void run() {
                    if (null != timer)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    if (interstitialOnFirstSession) 
                    {
                        InitiateInterstitial();
                    }
                } 
            };
            timer.schedule(firstSessionTask, adDelayFirstSession * 1000);
            
            if (bannerOnFirstSession) // Showing banners or not on first session.
            {
                // Uses a separate Timer, so the banner schedule does not touch the shared timer
                // field used by the interstitial task.
                final Timer bannerTimer = new Timer();
                bannerTimer.schedule( new TimerTask() 
                {
                    @Override
                    public void run() {
                        bannerTimer.cancel();
                        InitiateBanner();
                    }
                }, adDelayFirstSessionBanner * 1000 );
            }
            InitiateRewarded();
        }
        else
        {
            InitiateInterstitial();
            timer = new Timer(); 
            TimerTask initiateAds = new TimerTask() {
                @Override
                public void run() {
                    if (null != timer)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    InitiateBanner(); 
                    timer = new Timer();
                    TimerTask initiateRewardedTask = new TimerTask() {
                        @Override
                        public void run() 
                        {
                            if (null != timer)
                            {
                                timer.cancel();
                                timer = null;
                            }
                            InitiateRewarded();
                            if (show_app_open)
                            {
                                timer = new Timer();
                                TimerTask initiateAppOpen = new TimerTask() {
                                @Override
                                    public void run() 
                                    {
                                        if (null != timer)
                                        {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        InitiateAppOpen();
                                    }
                                };
                                timer.schedule(initiateAppOpen, 10000);
                            }
                        }
                    };
                    timer.schedule(initiateRewardedTask, 3000);
                }
            };
            timer.schedule( initiateAds, 3000 );
        }
    }

    void InitiateBanner()
    { 
        if (!show_banner) return; 
        if (!bannerId.isEmpty())
            banner = new Banner(bannerId, bannerAtTop, GetStringFromXML("amazonMAXBannerId"));
    }

    void InitiateRewarded()
    { 
        if (!rewardedId.isEmpty())
            rewarded = new Rewarded(rewardedId, GetStringFromXML("amazonMAXRewardedId")); 
    }

    void InitiateInterstitial()
    { 
        if (!show_interstitial) return; 
        amazonMAXInterstitialId = GetStringFromXML("amazonMAXVideoInterstitialId");
        if (!interstitialId.isEmpty())
        {
                // Only the backfill is created here; the segmented interstitial is created in
                // OnInterstitialLoaded after an interstitial loads.
                backfillInterstitial = new Interstitial(interstitialId, amazonMAXInterstitialId, true);
        }
    }

    void OnInterstitialLoaded()
    {
        // The null check makes this a one-time creation, although every successful load of either
        // interstitial calls it.
        if (null == interstitial)
            interstitial = new Interstitial(interstitialId, amazonMAXInterstitialId, false);
    }

    public void ShowInterstitial()
    // Showing interstitials starts here. If the first fails, show the backfill.
    { 
        if (!show_interstitial) return; 

        // Capping check: with capping 30, an ad shown at second 1000 blocks calls until second
        // 1030.
        if ((System.currentTimeMillis() / 1000 - lastAdTime) < capping) return;

        if (null != interstitial) 
        {
            // The segmented interstitial is tried first; the backfill is tried only when the
            // segmented one is missing or not ready.
            if (interstitial.Show()) return;
        }
        if (null != backfillInterstitial) backfillInterstitial.Show();
    }

    void InitiateAppOpen()
    {
        if (!appOpenId.isEmpty())
            appOpen = new AppOpen(appOpenId);
    }

    void OnRewardedLoaded() { UnityPlayer.UnitySendMessage( unityGameObject, "OnRewardedLoaded", "" ); }

    void OnRewardedClosed() { UnityPlayer.UnitySendMessage( unityGameObject, "OnRewardedClosed", "" ); }

    void OnRewardedCompleted() { UnityPlayer.UnitySendMessage( unityGameObject, "OnRewardedCompleted", "success" ); }
    
    /**
     * Called by RevenueListener for each paid-revenue event.
     */
    void OnAdImpression(String adType, String adSource, String adUnitName, Long revenue)
    {
        blackoutManager.OnAdImpression(adType, adUnitName, adSource, revenue);
    }

    public void ShowRewarded()
    {
        if (null == rewarded) return;
        // lastAdTime is stamped only when a rewarded ad is loaded, so a rewarded view also delays
        // the next interstitial; Show is called either way.
        if (rewarded.IsLoaded()) lastAdTime = System.currentTimeMillis() / 1000;
        rewarded.Show();
    }

    public void ShowBanner()
    {
        // Both methods do nothing when the flag already matches. They update the flag even before
        // the banner exists, so Banner.onAdLoaded honours it later.
        if (!bannerHidden) return;
        bannerHidden = false;
        if (null != banner)
            banner.show();
    }
    public void HideBanner()
    {
        if (bannerHidden) return;
        bannerHidden = true;
        if (null != banner)
            banner.hide();
    }
}
