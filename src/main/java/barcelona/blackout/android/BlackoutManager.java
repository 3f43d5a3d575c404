/*
 * Bridges a Unity Android game to analytics, attribution, ads, consent, push and backend tracking,
 * keeping all state in one instance and persisting it in the "blackout" SharedPreferences file.
 * The constructor sets up Volley, preferences, Firebase Analytics, Crashlytics, the session
 * counters and Facebook. On a background thread it then reads the advertising id and either asks
 * the backend for a new user id or reports a new session, before fetching Remote Config. The
 * Remote Config completion callback drives the rest: it forwards the keys to Unity and starts
 * consent or the MaxManager, Adjust, local notifications and the s7/sd2d counters, so methods that
 * read mFirebaseRemoteConfig must run only after InitializeRemoteConfig. GetBlackoutId and
 * SendNewSession share one retry Timer and one retry counter and both end in GetFCMToken, while ad
 * revenue flows from OnAdImpression through RegisterRevenue against a per-country threshold kept
 * in step by SetC7Threshold and SetAppLovinCountryCode.
 */
package barcelona.blackout.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import barcelona.blackout.adjust.AdjustManager;
import barcelona.blackout.max.MaxManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applovin.mediation.MaxAd;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work reaches this object from the main thread, from the AsyncTask background thread started in
 * the constructor, from Volley response callbacks and from Timer threads, and the fields are read
 * and written from all of them, so a maintainer adding a caller must check which thread it uses.
 */
public class BlackoutManager {

    //--------------------------------------------------------------------------
    // Instance
    //--------------------------------------------------------------------------
    public static BlackoutManager instance;

    //--------------------------------------------------------------------------
    // UnityPlayerActivity
    // Main activity of the Unity game.
    //--------------------------------------------------------------------------
    public static String mainActivity = "com.google.firebase.MessagingUnityPlayerActivity";

    //--------------------------------------------------------------------------
    // UnityActivity
    // The activity instance being used.
    //--------------------------------------------------------------------------
    public Activity unityActivity;

    //--------------------------------------------------------------------------
    // QueueRequest
    // Queue for Volley requests
    //--------------------------------------------------------------------------
    public RequestQueue queue;

    /**
     * Volley policy for the session and user-id calls: a 10 000 ms timeout, zero Volley retries
     * and a backoff multiplier of 1, because retries for these calls are scheduled by hand on the
     * Timer with their own growing delay.
     */
    public DefaultRetryPolicy defaultRetryPolicy;
    /**
     * Used only by SendAdImpression: the same 10 000 ms timeout but two automatic Volley retries,
     * since impressions have no Timer-based retry of their own.
     */
    public DefaultRetryPolicy adImpressionRetryPolicy;
    //--------------------------------------------------------------------------
    // bundle
    // The bundle of the current app
    //--------------------------------------------------------------------------
    String bundle;

    //--------------------------------------------------------------------------
    // game
    // Third segment of the bundle id, lowercased
    //--------------------------------------------------------------------------
    public String game;

    //--------------------------------------------------------------------------
    // userAgent
    //--------------------------------------------------------------------------
    String userAgent;

    //--------------------------------------------------------------------------
    // appVersion
    // App version
    //--------------------------------------------------------------------------
    public String appVersion;

    //--------------------------------------------------------------------------
    // osVersion
    // Needed for backend call
    //--------------------------------------------------------------------------
    public String osVersion;
    String idfa; //advertising id, empty if unavailable
    boolean isLAT; //is Limit Ad Tracking enabled

    //--------------------------------------------------------------------------
    // blackout_id
    // Blackout server id of the user
    //--------------------------------------------------------------------------
    public String blackout_id;

    /**
     * Backs every persisted value in this class: session, last_session_t, install_t,
     * first_open_day, id, servercc, c7threshold, c7count, revenue, interCount, s7, last_day,
     * fcmtoken, loggedInter, last_appopen and one up_<name> key per user property.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Assigned in the constructor ahead of SetSession, which already writes a user property
     * through SetFirebaseUserProperty.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until InitializeRemoteConfig runs on the background thread; InitializeAdjust,
     * InitiateAdManager, ShouldLoadAppOpen, SetAdParameter, LogSessionCount and
     * ScheduleLocalNotifications dereference it directly and are reached only from its completion
     * callback.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Holds the custom keys session, brand, country and interstitial that appear on crash reports;
     * it must be set before SetSession, which writes the session key.
     */
    FirebaseCrashlytics crashlytics;

    /**
     * Null until InitiateAdManager passes its brand, SDK-level and consent gates; a non-null value
     * is also the guard that makes InitiateAdManager run once, and the ShowInterstitial,
     * ShowBanner, HideBanner and ShowRewarded wrappers skip while it is null.
     */
    public MaxManager maxManager;

    //--------------------------------------------------------------------------
    // endPoint
    // Blackout track endpoint; the system property blackout.endpoint points it elsewhere
    //--------------------------------------------------------------------------
    String endPoint = System.getProperty("blackout.endpoint", "https://track.gamestudio.example/");
    public String unityGameObject = "BlackoutManager"; //name of main gameobject bootstrapping Blackout's script in the Unity client

    //--------------------------------------------------------------------------
    // isFirstLaunch
    //--------------------------------------------------------------------------
    public boolean isFirstLaunch;

    //--------------------------------------------------------------------------
    // session
    // How many times the app is launched. Sent to the backend with the new session
    //--------------------------------------------------------------------------
    public int session;

    //--------------------------------------------------------------------------
    // timer
    // Used to re-send some event in case the call failed to reach the backend.
    //--------------------------------------------------------------------------
    Timer timer;
    /**
     * Shared by the GetBlackoutId and SendNewSession failure handlers and only ever incremented
     * here, so maxRetry caps the total number of scheduled retries across both calls for the
     * lifetime of this object.
     */
    int retryCount = 0; //how many times attempted to send the last event
    int maxRetry = 20; //max number of retry before stopping to send data

    //--------------------------------------------------------------------------
    // revenue
    // Ad revenue accumulated towards the next c7 threshold
    //--------------------------------------------------------------------------
    String applovinCountryCode = "";
    /**
     * Country code last received from the backend as cc, persisted as servercc; RegisterRevenue
     * does nothing while this or applovinCountryCode is empty.
     */
    String serverCountryCode = "";
    /**
     * Running remainder in the units passed to RegisterRevenue; it is reset to zero when the
     * server country changes or no longer matches the AppLovin country.
     */
    long revenue = 0;
    /**
     * Revenue needed per c7 event; zero disables c7 events, though revenue still accumulates and
     * is saved.
     */
    int c7threshold = 0;
    /**
     * c7count value that fires the one-off unique event and Adjust call, read from the remote key
     * c7_trigger; at its default of zero it never matches, because c7count is incremented before
     * the comparison.
     */
    int uniqC7countTrigger = 0;

    //--------------------------------------------------------------------------
    // c7count
    // How many times c7 reached. Passed as parameter in the event
    //--------------------------------------------------------------------------
    int c7count = 0; //increment every time revenue > c7Threshold

    /**
     * Whole days since install_t, computed by integer division in SetSession and then stored as a
     * float; it gates s7 (under 31), sd2d, app-open loading, the unique c7 event (under 7) and the
     * interstitial event.
     */
    float days_since_install = 0;

    //--------------------------------------------------------------------------
    // last_session_t
    //--------------------------------------------------------------------------
    long last_session_t = 0;

    //--------------------------------------------------------------------------
    // appopen_hours_capping
    //--------------------------------------------------------------------------
    long appopen_hours_capping = 24;

    //--------------------------------------------------------------------------
    // appopen_minutes_last_session
    //--------------------------------------------------------------------------
    long appopen_minutes_last_session = 15;

    /**
     * Set when Adjust is enabled remotely but no blackout_id exists yet; GetBlackoutId clears it
     * and creates AdjustManager on success or after its third failed attempt.
     */
    boolean shouldInitializeAdjust = false;

    /**
     * Number of interstitials after which OnInterstitial logs its one-time event; zero, the
     * default, disables the event.
     */
    int interThreshold = 0;
    int interCount = 0;
    /**
     * Maximum days_since_install for that event, inclusive; it is 7 unless the remote key
     * interDayLimit is set.
     */
    int interDayLimit = 7;

    /**
     * Not assigned in this class; whatever value it holds is copied into the Crashlytics key
     * interstitial each time ShowInterstitial is called.
     */
    public String loadedInterstitialNetwork = "";

    /**
     * Created in InitializeFacebook and used by RegisterRevenue for the Facebook achievement event
     * sent with each c7 event.
     */
    AppEventsLogger facebookLogger;

    // ------------------------------------------
    // Constructor
    // ------------------------------------------
    public BlackoutManager() {

        //the activity instance is taken from the Unity player
        unityActivity = UnityPlayer.currentActivity;

        // Set early so code started further down can reach this object through the static field;
        // constructing the class again replaces the reference.
        instance = this;

        //initialize queue for Volley requests
        queue = VolleyManager.getInstance(unityActivity).getRequestQueue();

        //no retry if event call failed
        defaultRetryPolicy = new DefaultRetryPolicy(10000, 0, 1f);

        //retry 2 times
        adImpressionRetryPolicy = new DefaultRetryPolicy(10000, 2, 1f);

        // Access a Blackout SharedPreferences file
        sharedPreferences = unityActivity.getSharedPreferences("blackout", Context.MODE_PRIVATE);

        //get the bundle id of the app
        bundle = unityActivity.getPackageName();
        // Takes the third dot-separated segment of the package name, so the package must have at
        // least three segments; for example a.b.Puzzle gives game puzzle, which every backend URL
        // sends as g.
        game = bundle.split("\\.")[2].toLowerCase();

        //build user agent for track calls
        BuildUserAgent(bundle);

        //initialize the timer used for retry, if Volley requests fail to reach the backend
        timer = new Timer();

        // Analytics and Crashlytics must exist before SetSession, which writes a Crashlytics key
        // and a Firebase user property.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(unityActivity);

        crashlytics = FirebaseCrashlytics.getInstance();

        // Runs synchronously before the background work, so session, last_session_t and
        // days_since_install are ready for SendNewSession and the Remote Config callback.
        SetSession();

        //initialize Facebook SDK and the events logger
        InitializeFacebook();

        //get advertising id
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //fall back to an empty id if the advertising id is unavailable
                try {
                    // Runs inside AsyncTask.execute because the advertising-id lookup blocks and
                    // must not be made on the main thread; everything after it, including the
                    // first backend call and the Remote Config fetch, is therefore started from
                    // that background thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(unityActivity);
                    idfa = adInfo != null ? adInfo.getId() : "";
                    isLAT = adInfo.isLimitAdTrackingEnabled();
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // When Play services or I/O fail, the id is sent empty and the user is
                    // reported with l=1, the same as limited ad tracking.
                    idfa = "";
                    isLAT = true;
                }

                // GetCachedId also loads revenue, c7threshold, c7count, servercc and interCount,
                // and returns true only when a non-empty id was saved earlier.
                if (!GetCachedId()) {
                    //user id not found, probably this is the first session after installing the app
                    isFirstLaunch = true;

                    //request blackout id from the backend
                    GetBlackoutId();

                } else {
                    isFirstLaunch = false;
                    // Known users report the session, and the backend's reply may replace their
                    // id.
                    SendNewSession();
                    // Uses the cached id at once; a new id from SendNewSession replaces
                    // blackout_id but does not call setUserId again.
                    mFirebaseAnalytics.setUserId(blackout_id);
                }

                //initialize Firebase Remote Config
                InitializeRemoteConfig();
            }
        });
    }

    /**
     * Reads adjust_on and c7_trigger; when adjust_on is true but there is no id yet, creating
     * AdjustManager is deferred to GetBlackoutId through shouldInitializeAdjust.
     */
    void InitializeAdjust() {
        // An empty string means the key has no value, so a missing adjust_on keeps Adjust off just
        // as false does.
        if(mFirebaseRemoteConfig.getString("adjust_on").isEmpty() )
            return;

        if(!mFirebaseRemoteConfig.getBoolean("adjust_on"))
            return;

        // c7_trigger is read only here, so the unique c7 event stays disabled whenever Adjust is
        // not switched on.
        if(!mFirebaseRemoteConfig.getString("c7_trigger").isEmpty()) {
            uniqC7countTrigger = (int)mFirebaseRemoteConfig.getLong("c7_trigger");
        }

        // blackout_id is an empty string rather than null after GetCachedId finds nothing, so both
        // checks are needed.
        if(blackout_id != null && !blackout_id.isEmpty()) {
            //Adjust requires the id in order to be initialized
            new AdjustManager();
        }
        else {
            shouldInitializeAdjust = true;
        }
    }

    /**
     * Normalizes an Adjust network name by substring match, checked in order so that the first
     * matching branch wins, then trims the campaign and stores the pair as a Firebase user
     * property named after the network; for example network Facebook Installs with campaign Spring
     * (12345) becomes property facebookads with value Spring.
     */
    public void OnAdjustAttribution(String network, String campaign) {
        network = network.toLowerCase();
        boolean sendUserProperty = false;

        if(network.contains("unity")) {
            network = "unityads";
            sendUserProperty = true;
        }
        else if(network.contains("google")) {
            // Google campaigns are trimmed and renamed to adwords, but sendUserProperty stays
            // false, so nothing is stored for them; networks that match no branch are not stored
            // either.
            campaign = campaign.split(" \\(")[0];
            network = "adwords";
        }
        else if(network.contains("vungle")) {
            // Vungle campaigns are cut at the first underscore instead, so cmpA_v2 becomes cmpA.
            campaign = campaign.split("_")[0];
            network = "vungle";
            sendUserProperty = true;
        }
        else if(network.contains("facebook")) {
            campaign = campaign.split(" \\(")[0];
            network = "facebookads";
            sendUserProperty = true;
        }
        else if(network.contains("applovin")) {
            campaign = campaign.split(" \\(")[0];
            network = "applovin";
            sendUserProperty = true;
        }
        else if(network.contains("ironsource")) {
            campaign = campaign.split(" \\(")[0];
            network = "ironsource";
            sendUserProperty = true;
        }

        // SetUserProperty expects exactly two entries, name then value, and skips the Firebase
        // call when the same value is already cached.
        if(sendUserProperty) {
            JSONArray properties = new JSONArray();
            properties.put(network);
            properties.put(campaign);
            SetUserProperty(properties);
        }
    }

    /**
     * Fetches and activates Remote Config with default settings and does all setup that depends on
     * it inside the completion listener.
     */
    void InitializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The listener is tied to unityActivity, so it runs on the main thread; it has no success
        // check, so the follow-up steps also run when the fetch fails, using whatever values are
        // active or defaulted.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(unityActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {

                    //this is needed for the Unity client to get remote config key/value pairs
                    Map<String, FirebaseRemoteConfigValue> remoteConfig = mFirebaseRemoteConfig.getAll();
                    JSONObject remoteConfigJSON = new JSONObject();
                    for (Map.Entry<String, FirebaseRemoteConfigValue> entry : remoteConfig.entrySet()) {
                        try {
                            // Each value is flattened to its string form, so Unity receives
                            // booleans and numbers as text; a key that cannot be put is skipped.
                            remoteConfigJSON.put(entry.getKey(), entry.getValue().asString());
                        } catch (JSONException e) {
                        }
                    }
                    // Hands the JSON to the Unity object named by unityGameObject through its
                    // RemoteConfigCallback method.
                    UnityPlayer.UnitySendMessage(unityGameObject, "RemoteConfigCallback", remoteConfigJSON.toString());

                    //request ad consent first if CMP is enabled, otherwise start the ad manager directly
                    boolean cmp = mFirebaseRemoteConfig.getBoolean("cmp");
                    // With cmp on, ads wait for the consent flow; InitiateAdManager returns early
                    // once maxManager exists, so the two consent paths in RequestAdConsent can
                    // both reach it without creating a second manager.
                    if (cmp) {
                        RequestAdConsent();
                    } else {
                        InitiateAdManager();
                    }

                    // Runs after the ads step whatever the consent outcome, since it does not
                    // depend on InitiateAdManager.
                    InitializeAdjust();

                    ScheduleLocalNotifications();

                    // Counts this session toward s7 and sd2d; it is reached once per fetch, and
                    // the constructor starts one fetch per construction.
                    LogSessionCount();

                    // isFirstLaunch was set on the background thread before this fetch was
                    // started, so it is already known here.
                    if (isFirstLaunch)
                        mFirebaseAnalytics.logEvent("blackout_first_open", null);
                }
            });
    }

    /**
     * sd2d holds an inclusive day range written as start/end, and the end is raised by one so the
     * check is start <= days < end+1; for example sd2d 1/3 logs on days 1, 2 and 3 after install,
     * and a value without exactly one slash is ignored.
     */
    void LogSessionCount() {
        if(!mFirebaseRemoteConfig.getString("sd2d").isEmpty()) {
            String[] sd2d_values = mFirebaseRemoteConfig.getString("sd2d").split("/");

            if(sd2d_values.length == 2) {
                int sd2d_start = Integer.parseInt(sd2d_values[0]);
                int sd2d_end = Integer.parseInt(sd2d_values[1]);
                sd2d_end ++;

                if(days_since_install >= sd2d_start && days_since_install < sd2d_end) {
                    mFirebaseAnalytics.logEvent("sd2d", null);

                    AdjustManager adjust = AdjustManager.instance;
                    if(adjust != null)
                        adjust.TrackSD2D();
                }
            }
        }

        // s7 is a fractional per-session amount carried across sessions in preferences and counted
        // only on days 0 to 30 after install.
        if(days_since_install < 31) {
            double s7_unit = mFirebaseRemoteConfig.getDouble("s7");
            float s7 = 0;
            // The stored s7 may be a long rather than a float, so a ClassCastException falls back
            // to reading it as a long.
            try {
                s7 = sharedPreferences.getFloat("s7", 0);
            }catch (ClassCastException ex) {
                s7 = sharedPreferences.getLong("s7", 0);
            }

            s7 += s7_unit; //read value from settings, add s7 session count

            // Emits one event per whole unit and keeps the fraction: with s7 set to 0.4 the stored
            // total goes 0.4, 0.8, then 1.2, which logs one event and saves 0.2; a remote value of
            // 2.5 logs two events in one session and three in the next.
            while(s7 >= 1f) {
                s7 -= 1f;
                mFirebaseAnalytics.logEvent("s7", null);

                AdjustManager adjust = AdjustManager.instance;
                if(adjust != null)
                    adjust.TrackS7();
            }

            //save s7 for next session
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("s7", s7);
            // commit writes synchronously, so the carried fraction is on disk before the method
            // returns.
            editor.commit();
        }
    }

    //--------------------------------------------------------------------------
    // RequestAdConsent
    //--------------------------------------------------------------------------
    void RequestAdConsent() {
        // Consent is requested for a user not flagged as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(unityActivity);

        // Asynchronous: on success a form is loaded and shown only if the platform requires one,
        // and once it is dismissed, or at once when none is needed, the ad manager starts if ads
        // may now be requested; on failure nothing happens, leaving only the check below.
        consentInformation.requestConsentInfoUpdate(
                unityActivity,
                params,
                //ConsentInformation.OnConsentInfoUpdateSuccessListener
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            unityActivity,
                            //ConsentForm.OnConsentFormDismissedListener
                            loadAndShowError -> {
                                if (consentInformation.canRequestAds()) {
                                    InitiateAdManager();
                                }
                            }
                    );
                },
                //ConsentInformation.OnConsentInfoUpdateFailureListener
                requestConsentError -> {
                    // Consent gathering failed.
                });

        // Consent obtained in the previous session can be used to start
        // the ad manager while checking for new consent information.
        if (consentInformation.canRequestAds()) {
            // Runs right away, before the update completes, so a user who consented in an earlier
            // session gets ads without waiting; the null guard in InitiateAdManager keeps the
            // later callback from creating a second manager.
            InitiateAdManager();
        }

    }

    //--------------------------------------------------------------------------
    // InitiateAdManager
    //--------------------------------------------------------------------------
    void InitiateAdManager() {
        if(maxManager != null) //ad manager already initialized
            return;

        // The brand key is set before the gates, so crash reports show it even when ads are
        // blocked for that brand.
        crashlytics.setCustomKey("brand", Build.BRAND);

        if(!mFirebaseRemoteConfig.getString("no_ads_brands").isEmpty()) {
            boolean brandOnBlacklist = false;
            // no_ads_brands is a comma list matched as substrings of the lowercased Build.BRAND;
            // entries are neither trimmed nor lowercased, so they must be written lowercase
            // without spaces, such as samsung,huawei, to match.
            String[] brands = mFirebaseRemoteConfig.getString("no_ads_brands").split(",");
            for(int i = 0; i < brands.length; i++) {
                if(Build.BRAND.toLowerCase().contains(brands[i])) {
                    brandOnBlacklist = true;
                    break;
                }
            }
            if(brandOnBlacklist)
                return;
        }

        // The default of 1 lets every SDK level through; a remote value such as 24 blocks ads on
        // devices below that level.
        int ads_min_android_sdk = 1;
        if(!mFirebaseRemoteConfig.getString("ads_min_android_sdk").isEmpty())
            ads_min_android_sdk = (int)mFirebaseRemoteConfig.getLong("ads_min_android_sdk");

        if (Build.VERSION.SDK_INT < ads_min_android_sdk)
            return;

        // These two values only feed OnInterstitial and are loaded only here, so the interstitial
        // event stays disabled whenever the ad manager is not started.
        if (!mFirebaseRemoteConfig.getString("interThreshold").isEmpty())
            interThreshold = (int)mFirebaseRemoteConfig.getLong("interThreshold");

        if (!mFirebaseRemoteConfig.getString("interDayLimit").isEmpty())
            interDayLimit = (int)mFirebaseRemoteConfig.getLong("interDayLimit");

        //start Max (AppLovin) ad manager
        maxManager = new MaxManager(this, ShouldLoadAppOpen());
        SetAdParameter(maxManager);

        // Records the mediation user property as max; the cache in SetUserProperty makes later
        // sessions skip the Firebase call.
        JSONArray properties = new JSONArray();
        properties.put("mediation");
        properties.put("max");
        SetUserProperty(properties);
    }

    //--------------------------------------------------------------------------
    // ShowAppOpenAds
    //--------------------------------------------------------------------------
    public void ShowAppOpenAds(Date startup_time) {
        // Uses MaxManager.instance rather than the maxManager field, so this check depends on the
        // static instance that MaxManager exposes.
        if (MaxManager.instance == null)
            return;

        if (MaxManager.instance.appOpen == null)
            return;

        long last_appopen = sharedPreferences.getLong("last_appopen", 0);
        long now = new Date().getTime();

        // Whole hours since the last app-open ad was shown; with no saved time last_appopen is 0,
        // so on the first launch this check passes.
        long hours_till_last_appopen = (now - last_appopen) / 1000 / 60 / 60;
        if(hours_till_last_appopen < appopen_hours_capping)
            return;

        long time_since_startup = now - startup_time.getTime();
        long minutes_since_startup = time_since_startup / 1000 / 60;
        // Requires the session to be at least appopen_minutes_last_session old but no more than
        // four hours old: with the defaults, a startup 20 minutes ago and an ad last shown 30
        // hours ago pass both checks, and ShowAdIfReady is called.
        if(minutes_since_startup < appopen_minutes_last_session)
            return;

        //if more than four hours, is more like a resume event, so don't show appopen
        if(time_since_startup > 4L * 60 * 60 * 1000)
            return;

        MaxManager.instance.appOpen.ShowAdIfReady();
    }

    /**
     * Saves the time that the capping check in ShowAppOpenAds measures from; without this call
     * after an app-open ad, last_appopen keeps its old value.
     */
    public void OnAppOpenShowed() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        long now = new Date().getTime();
        editor.putLong("last_appopen", now);

        editor.commit();
    }
    //--------------------------------------------------------------------------
    // ShouldLoadAppOpen
    //--------------------------------------------------------------------------
    boolean ShouldLoadAppOpen() {
        // All four remote keys must be present and the install age reached; only then are the
        // defaults of 24 hours and 15 minutes replaced, so a false result leaves the previous
        // values in place.
        if(!mFirebaseRemoteConfig.getBoolean("show_appopen"))
            return false;
        if(mFirebaseRemoteConfig.getString("appopen_install_days").isEmpty())
            return false;
        if(mFirebaseRemoteConfig.getString("appopen_hours_capping").isEmpty())
            return false;
        if(mFirebaseRemoteConfig.getString("appopen_minutes_last_session").isEmpty())
            return false;
        // For example appopen_install_days 2 keeps app-open ads off on days 0 and 1 after install.
        if(days_since_install < (int)mFirebaseRemoteConfig.getLong("appopen_install_days"))
            return false;

        appopen_hours_capping = mFirebaseRemoteConfig.getLong("appopen_hours_capping");
        appopen_minutes_last_session = mFirebaseRemoteConfig.getLong("appopen_minutes_last_session");

        return true;
    }

    //--------------------------------------------------------------------------
    // SetAdParameter
    //--------------------------------------------------------------------------
    void SetAdParameter(MaxManager maxManager) {
        // capping is in seconds; a missing key reads as 0 and leaves the manager's own capping
        // untouched.
        long capping = mFirebaseRemoteConfig.getLong("capping");

        if(capping > 0) {
            maxManager.capping = capping;
            // Backdates lastAdTime by one capping interval on a seconds clock: capping 90 at 10
            // 000 s gives 9 910 s.
            maxManager.lastAdTime = System.currentTimeMillis() / 1000 - capping;
        }

        // Each boolean is copied only when its key is present, so the manager's own defaults stand
        // for absent keys.
        if(!mFirebaseRemoteConfig.getString("show_interstitial").isEmpty())
            maxManager.show_interstitial = mFirebaseRemoteConfig.getBoolean("show_interstitial");

        if(!mFirebaseRemoteConfig.getString("show_banner").isEmpty())
            maxManager.show_banner = mFirebaseRemoteConfig.getBoolean("show_banner");

        if(!mFirebaseRemoteConfig.getString("banner_first_session").isEmpty())
            maxManager.bannerOnFirstSession = mFirebaseRemoteConfig.getBoolean("banner_first_session");

        if(!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty())
            maxManager.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");

        // Delays are copied only when positive, so a missing or zero key keeps the manager's
        // default.
        int ad_delay_first_session = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session");
        if(ad_delay_first_session > 0)
            maxManager.adDelayFirstSession = ad_delay_first_session;

        int ad_delay_first_session_banner = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session_banner");
        if(ad_delay_first_session_banner > 0)
            maxManager.adDelayFirstSessionBanner = ad_delay_first_session_banner;
    }

    //--------------------------------------------------------------------------
    // InitializeFacebook
    //--------------------------------------------------------------------------
    void InitializeFacebook() {
        // Automatic app-event logging is turned off, and the explicit events come from
        // facebookLogger in RegisterRevenue; fullyInitialize runs first so that activateApp and
        // newLogger work on an initialized SDK.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(unityActivity.getApplication());
        facebookLogger = AppEventsLogger.newLogger(unityActivity);
    }

    //--------------------------------------------------------------------------
    // SetSession
    // Check when last session has been started and set appropriate session id
    //--------------------------------------------------------------------------
    void SetSession() {
        // The counter is 1 on the first launch and goes up once per construction; the new value is
        // sent as s in SendNewSession, and its parity decides the notification prompt in
        // GetFCMToken.
        session = sharedPreferences.getInt("session", 0);
        session += 1;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("session", session);
        crashlytics.setCustomKey("session", session);

        long now = new Date().getTime();
        // Read before being overwritten, so last_session_t holds the previous session's start
        // while the preference receives this one's.
        last_session_t = sharedPreferences.getLong("last_session_t", 0);
        editor.putLong("last_session_t", now);

        //days_since_install is used by s7 and sd2d
        //install_t being set means the app has been opened before
        if(sharedPreferences.contains("install_t")) {
            long install_t = sharedPreferences.getLong("install_t", 0);
            // Integer millisecond division truncates to whole days before the float assignment: an
            // install 36 or 47 hours ago gives 1, and 48 hours gives 2.
            days_since_install = (now - install_t) / 1000 / 60 / 60 / 24; //convert ms in days
            // Fills in first_open_day from install_t when install_t exists without it, so the
            // property reflects the install day rather than today.
            if (!sharedPreferences.contains("first_open_day")) {
                String first_open_day = MillisecondsToDateString(install_t);
                SetFirebaseUserProperty("blackout_first_open_day", first_open_day);
                editor.putString("first_open_day", first_open_day);
            }
        }
        else {
            //first thing app does, so install_t is not set yet, do it now
            editor.putLong("install_t", now);

            //first session so set days_since_install to 0
            days_since_install = 0;

            // A first launch sets install_t, first_open_day and the Firebase property from the
            // same timestamp.
            String first_open_day = MillisecondsToDateString(now);
            SetFirebaseUserProperty("blackout_first_open_day", first_open_day);
            editor.putString("first_open_day", first_open_day);
        }

        // One synchronous commit writes the session count, the timestamps and the first-open day
        // together.
        editor.commit();
    }

    /**
     * Formats in the device's default time zone as year, month and day digits with no separators;
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    String MillisecondsToDateString(long ms) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(new Date(ms));
    }

    //--------------------------------------------------------------------------
    // GetCachedId
    // Retrieve blackout_id from cache. Also retrieve revenue, c7threshold,
    // c7count, server country code and interstitial count
    //--------------------------------------------------------------------------
    boolean GetCachedId() {
        //these values are per country level
        revenue = sharedPreferences.getLong("revenue", 0);
        // c7threshold may be stored as an int, as the backend handlers write it, or as a long, so
        // a ClassCastException falls back to getLong.
        try {
            c7threshold = sharedPreferences.getInt("c7threshold", 0);
        }catch (ClassCastException ex) {
            c7threshold = (int)sharedPreferences.getLong("c7threshold", 0);
        }

        c7count = sharedPreferences.getInt("c7count", 0);

        // A missing id reads as an empty string, and that emptiness is what marks a first launch.
        blackout_id = sharedPreferences.getString("id", "");
        serverCountryCode = sharedPreferences.getString("servercc", "");
        interCount = sharedPreferences.getInt("interCount", 0);

        return !blackout_id.isEmpty();
    }

    //--------------------------------------------------------------------------
    // GetBlackoutId
    // Request Blackout id to the backend.
    //--------------------------------------------------------------------------
    public void GetBlackoutId() {
        // Only userAgent and osVersion were URL-encoded in BuildUserAgent, while game, appVersion
        // and idfa go into the query as they are; the first call runs on the constructor's
        // background thread and retries run on the Timer thread.
        String url = endPoint + "newuser?g="+ game + "&v=" + appVersion + "&os=" + osVersion + "&idfa=" + idfa + "&l=" + (isLAT ? "1" : "0") + "&ua=" + userAgent;
        Request<String> stringRequest = new StringRequest(
            Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Any successful reply stops pending retries first, even one whose body is
                        // not valid JSON.
                        CancelTimer();

                        JSONObject json = new JSONObject(response);
                        // Nothing is saved or started unless the reply has an id; a reply without
                        // one leaves the user without an id and schedules no retry.
                        if (json.has("id")) {
                            blackout_id = json.getString("id");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", blackout_id);

                            //for new user, instantiate Adjust _after_ we have the blackout_id
                            if(shouldInitializeAdjust) {
                                // Cleared before AdjustManager is created, so the error path,
                                // which checks the same flag, cannot create a second one.
                                shouldInitializeAdjust = false;
                                new AdjustManager();
                            }

                            mFirebaseAnalytics.setUserId(blackout_id);

                            //save current day
                            if (json.has("day")) {
                                try {
                                    editor.putString("last_day", json.getString("day"));
                                } catch (JSONException e) {

                                }
                            }

                            //save user properties
                            if (json.has("p")) {
                                try {
                                    JSONArray properties = json.getJSONArray("p");
                                    SetUserProperty(properties);
                                } catch (JSONException e) {

                                }
                            }

                            //save country code and c7 threshold
                            if (json.has("c7") && json.has("cc")) {
                                try {
                                    // Country and threshold are saved only as a pair;
                                    // SetC7Threshold then decides whether the threshold applies
                                    // given the AppLovin country.
                                    serverCountryCode = json.getString("cc");
                                    editor.putString("servercc", serverCountryCode);
                                    int c7_threshold = json.getInt("c7");
                                    editor.putInt("c7threshold", c7_threshold);
                                    SetC7Threshold(c7_threshold);
                                } catch (JSONException e) {

                                }
                            }

                            // One commit covers id, last_day, servercc and c7threshold, while
                            // SetUserProperty commits its own cache separately.
                            editor.commit();

                            //now that we have the user id, it's safe to send user's FCM id
                            GetFCMToken();
                        }

                    } catch (JSONException e) {

                    }
                }
        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //retry with a growing delay, after 3 failures initialize Adjust anyway
                    retryCount++;
                    // From the third failure on, a pending AdjustManager is created without the
                    // id, and clearing the flag makes this happen only once.
                    if(retryCount >= 3 && shouldInitializeAdjust) {
                        shouldInitializeAdjust = false;
                        new AdjustManager();
                    }

                    // The delay is retryCount plus 3 seconds: 4 s after the first failure, 5 s
                    // after the second and up to 23 s after the twentieth, after which no more
                    // retries are scheduled.
                    if (retryCount <= maxRetry) {
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                GetBlackoutId();
                            }
                        };

                        // CancelTimer sets the timer to null after a success, and a cancelled
                        // Timer cannot schedule again, so a fresh one is created when needed.
                        if (timer == null)
                            timer = new Timer();

                        //wait retryCount + 3 seconds
                        timer.schedule(task, (retryCount + 3) * 1000);
                    }
                }
            }
        );

        // No Volley retries here; the Timer above is the only retry mechanism for this call.
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        queue.add(stringRequest);
    }

    void ShowGDPR(String countryCode) {
        //this is the list of GDPR-compliant countries
        List<String> list = Arrays.asList(
                "AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR","DE","GR","HU","IE","IT","LU","MT","NL","PL","PT","RO","SK","SI","ES","SE","GB","GF","GP","MQ","ME","YT","RE","LV","MF","GI","AX","PM","GL","BL","SX","AW","CW","WF","PF","NC","TF","AI","BM","IO","VG","LT","KY","FK","MS","PN","SH","GS","TC","AD","LI","MC","SM","VA","JE","GG","GI"
        );

        list.contains(countryCode);
    }

    //--------------------------------------------------------------------------
    // SetUserProperty
    //--------------------------------------------------------------------------
    public void SetUserProperty(JSONArray properties) {
        // Expects a two-element array of name and value; any other length is ignored without
        // error.
        if (properties.length() != 2)
            return;

        if(mFirebaseAnalytics == null)
            return;

        try {
            String property = properties.getString(0);
            String value = properties.getString(1);

            // The up_ prefixed cache avoids resending an unchanged value; a changed value updates
            // Firebase and the cache together.
            String cached_value = sharedPreferences.getString("up_" + property, "");

            if(!cached_value.equals(value)) {
                mFirebaseAnalytics.setUserProperty(property, value);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("up_" + property, value);
                editor.commit();
            }
        }
        catch (JSONException e) {

        }
    }

    //--------------------------------------------------------------------------
    // SendNewSession
    // Let the backend know a new session has started and update the user id.
    //--------------------------------------------------------------------------
    void SendNewSession() {
        // last_day is the day string the backend returned last time, empty until a reply has
        // carried one.
        String last_day = sharedPreferences.getString("last_day", "");

        // Follows the same encoding rule as GetBlackoutId, with only userAgent and osVersion
        // encoded; tz is the current UTC offset in hours rounded with Math.round, so +5:30 gives 6
        // and -3:30 gives -3, since halves round up.
        String url = endPoint + "newsession?"
                + "&g=" + game
                + "&u=" + blackout_id
                + "&v=" + appVersion
                + "&os=" + osVersion
                + "&idfa=" + idfa
                + "&l=" + (isLAT ? "1" : "0")
                + "&ua=" + userAgent
                + "&s=" + session
                + "&d=" + last_day
                + "&tz=" + Math.round((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000f)));

        StringRequest stringRequest = new StringRequest(
            Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Stops any pending retry before parsing.
                    CancelTimer();

                    try {
                        JSONObject json = new JSONObject(response);
                        // Tracks whether anything was put, so an unchanged reply does not trigger
                        // a commit.
                        boolean should_commit = false;

                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        if(json.has("id")) {
                            try {
                                // The backend can replace the cached id; the new one is saved but
                                // not passed to Firebase setUserId.
                                blackout_id = json.getString("id");
                                editor.putString("id", blackout_id);
                                should_commit = true;
                            } catch (JSONException e) {}
                        }

                        if(json.has("day")) {
                            try {
                                editor.putString("last_day", json.getString("day"));
                                should_commit = true;
                            } catch (JSONException e) {}
                        }

                        if(json.has("c7") && json.has("cc")) {
                            try {
                                String new_server_country_code = json.getString("cc");

                                // A changed country resets revenue to zero in memory; revenue
                                // itself is not written here, so the stored value changes at the
                                // next RegisterRevenue call that passes its country check.
                                if(!new_server_country_code.equals(serverCountryCode)) {
                                    serverCountryCode = new_server_country_code;
                                    revenue = 0;
                                    editor.putString("servercc", serverCountryCode);
                                    //commit is set to true after
                                }

                                // The threshold is stored whether or not the country changed;
                                // SetC7Threshold may still zero it in memory if the AppLovin
                                // country differs.
                                int c7_threshold = json.getInt("c7");
                                editor.putInt("c7threshold", c7_threshold);
                                SetC7Threshold(c7_threshold);
                                should_commit = true;
                            } catch (JSONException e) {}
                        }

                        if(json.has("p")) {
                            try {
                                JSONArray properties = json.getJSONArray("p");
                                SetUserProperty(properties);
                            } catch (JSONException e) {}
                        }

                        if(should_commit) {
                            editor.commit();
                        }
                    }
                    catch (JSONException e) {
                    }

                    // Reached after every successful HTTP reply, even when the body failed to
                    // parse.
                    GetFCMToken();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Shares retryCount with GetBlackoutId and uses the same delay of 3 seconds
                    // plus the count.
                    retryCount++;
                    if (retryCount <= maxRetry) {

                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                SendNewSession();
                            }
                        };

                        if (timer == null)
                            timer = new Timer();

                        //wait retryCount + 3 seconds
                        timer.schedule(task, (retryCount + 3) * 1000);
                    }
                }
            }
        );

        stringRequest.setRetryPolicy(defaultRetryPolicy);
        queue.add(stringRequest);
    }

    //--------------------------------------------------------------------------
    // CancelTimer
    // Cancel the timer if a request succeeded
    //--------------------------------------------------------------------------
    void CancelTimer() {
        // Timer.cancel drops every scheduled task and leaves the Timer unusable, which is why the
        // field is set to null for the error handlers to recreate.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //--------------------------------------------------------------------------
    // GetFCMToken
    // get FCM user's token and send this information to backend
    //--------------------------------------------------------------------------
    void GetFCMToken() {
        // The token fetch is asynchronous; the notification prompt below does not wait for it and
        // is decided at once from the session number.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed token fetch sends nothing and leaves the cache untouched, so the next
                // call tries again.
                if (!task.isSuccessful())
                    return;

                String token = task.getResult();
                String cachedToken = sharedPreferences.getString("fcmtoken", "");

                // The token is only sent to the backend when it differs from the cached one. The
                // cache is written once the backend answered, so a failed send is retried on the
                // next call.
                if(cachedToken.isEmpty() || !token.equals(cachedToken)) {

                    // The same rounded hour offset as in SendNewSession.
                    String tz = Integer.toString(Math.round((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000f))));

                    //get notification language
                    String locale = Locale.getDefault().getLanguage();

                    // locale here is the language code alone, for example en, not the full tag
                    // used in the user agent.
                    String url = endPoint + "notification?"
                           + "&g=" + game
                           + "&t=" + token
                           + "&u=" + blackout_id
                           + "&l=" + locale
                           + "&tz=" + tz;

                    StringRequest stringRequest = new StringRequest(
                        Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("fcmtoken", token);
                                    editor.commit();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }
                    );

                    // No retry policy is set, so Volley's default applies, and errors are ignored.
                    queue.add(stringRequest);
                }
            }
        });

        // Runs on every even session (2, 4, 6 and so on) without waiting for the token, so the
        // permission request is repeated every other launch until it is granted.
        if(session % 2 == 0)
            AskForNotificationPermission();
    }

    public void AskForNotificationPermission() {
        //starting Android 13, we need to request Notifications permission. It's not granted automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks only when the permission is not yet granted; 101 is the request code the
            // activity's result callback receives, and this class does not read the answer.
            if (ContextCompat.checkSelfPermission(unityActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(unityActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
    }

    /**
     * RegisterRevenue runs first, so c7 counting does not depend on the impression request; the
     * same value goes to the backend as text in parameter c.
     */
    public void OnAdImpression(String ad_unit_format, String ad_unit_identifier, String network, Long revenue) {
        RegisterRevenue(revenue);

        //track the ad impression
        SendAdImpression(ad_unit_format, ad_unit_identifier, network, Long.toString(revenue));
    }

    public void OnMaxAdRevenue(MaxAd ad) {
        //raw revenue in dollars
        double revenue = ad.getRevenue();

        // This Firebase ad_impression event is separate from the backend report and the c7
        // counting, which go through OnAdImpression.
        Bundle eventParams = new Bundle();
        eventParams.putString("ad_platform", "appLovin");
        eventParams.putString("ad_source", ad.getNetworkName());
        eventParams.putString("ad_format", ad.getFormat().getDisplayName());
        eventParams.putString("ad_unit_name", ad.getAdUnitId());
        // value carries the revenue as a double with currency USD, unlike the long passed to
        // OnAdImpression.
        eventParams.putDouble("value", revenue);
        eventParams.putString("currency", "USD");

        mFirebaseAnalytics.logEvent("ad_impression", eventParams);
    }

    /**
     * Stores the AppLovin country code that RegisterRevenue and SetC7Threshold compare with
     * serverCountryCode; when the two differ, the revenue remainder is cleared and the threshold
     * comes from the bundled c7.json asset, a JSON object keyed by country code.
     */
    public void SetAppLovinCountryCode(String cc) {
        applovinCountryCode = cc;

        crashlytics.setCustomKey("country", cc);

        ShowGDPR(cc);

        // A match keeps the threshold already loaded from the backend or the cache.
        if(!applovinCountryCode.equals(serverCountryCode)) {

            revenue = 0;

            //applovin country code does not match last server country code received, set fallback response from c7.json
            String json = loadJSONFromAsset("c7.json");
            // A missing asset, a missing country key or bad JSON each set the threshold to 0,
            // which stops c7 events until SetC7Threshold supplies one.
            if (json == null) {
                c7threshold = 0;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    if(jsonObject.has(applovinCountryCode)) {
                        // For example, an asset entry of 500 for the given code makes 500 the
                        // threshold, in the units RegisterRevenue receives.
                        c7threshold = jsonObject.getInt(applovinCountryCode);
                    }
                    else {
                        c7threshold = 0;
                    }

                } catch (JSONException e) {
                    c7threshold = 0;
                }
            }
        }
    }

    /**
     * Example: the backend sends cc ES and c7 1000; if AppLovin has not reported yet or also says
     * ES, the threshold becomes 1000, but if AppLovin says FR both the threshold and revenue are
     * set to zero.
     */
    void SetC7Threshold(int newC7Threshold) {
        //the new c7 is only used if applovin returned no country code yet or the same one as the server
        if(applovinCountryCode.isEmpty()) {
            c7threshold = newC7Threshold;
        }
        else if(applovinCountryCode.equals(serverCountryCode)) {
            c7threshold = newC7Threshold;
        }
        else {
            c7threshold = 0;
            revenue = 0;
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or null on an I/O error; the buffer is sized from
     * available() and filled with a single read.
     */
    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = unityActivity.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    //--------------------------------------------------------------------------
    // RegisterRevenue
    // Called every time we get an ad revenue :)
    // We don't want to send an event for every ad impression, we need to count
    // every time we reach c7threshold
    //--------------------------------------------------------------------------
    void RegisterRevenue(long micros) {

        // Revenue is ignored, and nothing is saved, until both the AppLovin and the server country
        // are known.
        if (applovinCountryCode.isEmpty() || serverCountryCode.isEmpty())
            return;

        revenue += micros;

        //only count c7 events when a threshold is set
        if(c7threshold > 0) {
            //if we've reached c7threshold and we need to increment c7count and check again for next c7
            while(revenue >= c7threshold) {

                // Each pass uses up one threshold and logs one event: a threshold of 1000 with 300
                // carried and 2500 added gives 2800, so two events fire and 800 carries over to
                // the next impression.
                revenue = revenue - c7threshold;

                // c7count rises by one per event and is sent with each Firebase event; because it
                // is loaded from and saved to preferences, it keeps counting across sessions.
                c7count ++;

                Bundle eventValues = new Bundle();
                eventValues.putInt("c7count", c7count);
                mFirebaseAnalytics.logEvent("blackout_adevent", eventValues);

                //FACEBOOK EVENT
                Bundle fb_params = new Bundle();
                fb_params.putString("fb_description", "ad_click");
                facebookLogger.logEvent("fb_mobile_achievement_unlocked", fb_params);

                // The unique event needs days 0 to 6 after install, an existing AdjustManager and
                // c7count equal to the trigger; because the count grows one at a time and is never
                // lowered here, it matches at most once per trigger value.
                if(days_since_install < 7) {
                    AdjustManager adjust = AdjustManager.instance;
                    if(adjust != null) {
                        if (c7count == uniqC7countTrigger) {
                            adjust.TrackUniqC7();
                            mFirebaseAnalytics.logEvent("blackout_adevent_uniq", eventValues);
                        }
                    }
                }
            }
        }
        //save c7count and revenue to preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved after every counted impression, including when the threshold is zero, so the
        // remainder carries between sessions.
        editor.putInt("c7count", c7count);
        editor.putLong("revenue", revenue);
        editor.commit();
    }

    public void OnInterstitial() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // loggedInter makes the threshold event fire once per install.
        boolean alreadyLoggedInter = sharedPreferences.getBoolean("loggedInter", false);

        interCount++;

        // With interThreshold 5, the event fires on the fifth interstitial if the user is within
        // interDayLimit days of install and AdjustManager exists; if Adjust is missing at that
        // point the flag stays unset, so a later call can still fire the event.
        if(interThreshold > 0 && interCount >= interThreshold) {
            if(AdjustManager.instance != null) {
                if(days_since_install <= interDayLimit && !alreadyLoggedInter) {
                    editor.putBoolean("loggedInter", true);
                    AdjustManager.instance.TrackInterCount();
                    LogFirebaseEvent("uniqInterCount");
                }
            }
        }
        // interCount is saved on every call, even when the event is disabled.
        editor.putInt("interCount", interCount);
        editor.commit();
    }

    //--------------------------------------------------------------------------
    // SendAdImpression
    // Send ad impression to Blackout backend
    //--------------------------------------------------------------------------
    void SendAdImpression(String ad_unit_format, String ad_unit_identifier, String network, String revenue) {

        // Only a never-assigned id stops the call; an empty id from GetCachedId still sends.
        if (blackout_id == null)
            return;

        // Values are appended as they are, without URL encoding; i carries the advertising id and
        // c the revenue as a decimal string.
        String url = endPoint + "adimpression?g="
            + game + "&v="
            + appVersion + "&u="
            + blackout_id + "&i="
            + idfa + "&t="
            + ad_unit_format + "&n="
            + ad_unit_identifier + "&p="
            + network + "&c="
            + revenue;

        StringRequest stringRequest = new StringRequest(
            Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
        );

        // Two Volley retries take the place of the Timer-based retry used by the session calls,
        // and the response and any final error are ignored.
        stringRequest.setRetryPolicy(adImpressionRetryPolicy);
        queue.add(stringRequest);
    }

    //--------------------------------------------------------------------------
    // BuildUserAgent
    // Create a custom user agent for Blackout calls in the format:
    // <bundle>/<appVersion> (Android <android_os>; <locale>; <device_model>; Build/<build_id>)
    // Also set internal variable osVersion needed for the backend call
    //--------------------------------------------------------------------------
    void BuildUserAgent(String bundle) {
        //initialize user agent with game
        userAgent = bundle;

        //try to get the App's version
        try {
            // Also sets appVersion, which every backend URL sends as v; if the package lookup
            // fails it is left empty.
            PackageInfo pInfo = unityActivity.getPackageManager().getPackageInfo(unityActivity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }

        userAgent += "/" + appVersion;

        //Android version
        userAgent += " (Android " + Build.VERSION.RELEASE;

        //locale
        userAgent += "; " + getLocale();

        //device model
        userAgent += "; " + Build.MODEL;

        //build id
        userAgent += "; Build/" + Build.ID;
        userAgent += ")";

       try {
            // The whole user agent is URL-encoded once, so its spaces, slashes, semicolons and
            // parentheses survive as a single query value, with a space becoming +; if encoding
            // failed, it would stay unencoded.
            userAgent = URLEncoder.encode(userAgent, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }       

        //osVersion
        try {
            // osVersion is encoded separately because it is sent as its own os parameter.
            osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
    }

    //--------------------------------------------------------------------------
    // getLocale
    //--------------------------------------------------------------------------
    public static String getLocale() {
        // Returns the full locale tag such as en_US, unlike the language-only value sent with the
        // FCM token.
        return Locale.getDefault().toString();
    }

    //--------------------------------------------------------------------------
    // GetPackageName
    //--------------------------------------------------------------------------
    public String getPackageName() {
        return unityActivity.getPackageName();
    }

    //--------------------------------------------------------------------------
    // GetSDKLevel
    //--------------------------------------------------------------------------
    public String GetSDKLevel() {
        // The API level as a decimal string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    //--------------------------------------------------------------------------
    // ShowInterstitial
    //--------------------------------------------------------------------------
    public void ShowInterstitial() {
        //record the loaded interstitial network as a crashlytics custom key
        crashlytics.setCustomKey("interstitial", loadedInterstitialNetwork);

        // The ad manager may never be created, because of a blocked brand, a low SDK level or
        // withheld consent, so this wrapper and the banner and rewarded wrappers below do nothing
        // until it exists.
        if(maxManager != null)
            maxManager.ShowInterstitial();
    }

    //--------------------------------------------------------------------------
    // ShowBanner
    //--------------------------------------------------------------------------
    public void ShowBanner() {
        if(maxManager != null)
            maxManager.ShowBanner();
    }

    //--------------------------------------------------------------------------
    // HideBanner
    //--------------------------------------------------------------------------
    public void HideBanner() {
        if(maxManager != null)
            maxManager.HideBanner();
    }

    //--------------------------------------------------------------------------
    // ShowRewarded
    //--------------------------------------------------------------------------
    public void ShowRewarded() {
        if(maxManager != null)
            maxManager.ShowRewarded();
    }

    //--------------------------------------------------------------------------
    // SetFirebaseUserProperty
    //--------------------------------------------------------------------------
    public void SetFirebaseUserProperty(String name, String value) {
        // The Firebase wrappers from here on return when the analytics instance is null and
        // otherwise pass their values straight through.
        if (mFirebaseAnalytics == null)
            return;

        mFirebaseAnalytics.setUserProperty(name, value);
    }

    //--------------------------------------------------------------------------
    // LogFirebaseEvent
    //--------------------------------------------------------------------------
    public void LogFirebaseEvent(String eventName) {
        if (mFirebaseAnalytics == null)
            return;

        mFirebaseAnalytics.logEvent(eventName, null);
    }

    //--------------------------------------------------------------------------
    // LogFirebaseEventLevelStart
    //--------------------------------------------------------------------------
    public void LogFirebaseEventLevelStart(int level) {
        if (mFirebaseAnalytics == null)
            return;

        Bundle param = new Bundle();
        // The int level is widened to a long parameter named level; the end and currency wrappers
        // below do the same.
        param.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_start", param);
    }

    //--------------------------------------------------------------------------
    // LogFirebaseEventLevelEnd
    //--------------------------------------------------------------------------
    public void LogFirebaseEventLevelEnd(int level) {
        if (mFirebaseAnalytics == null)
            return;

        Bundle param = new Bundle();
        param.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_end", param);
    }

    //--------------------------------------------------------------------------
    // LogFirebaseEventSpendVirtualCurrency
    //--------------------------------------------------------------------------
    public void LogFirebaseEventSpendVirtualCurrency(int value) {
        if (mFirebaseAnalytics == null)
            return;

        Bundle param = new Bundle();
        param.putLong("value", value);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", param);
    }

    //--------------------------------------------------------------------------
    // LogFirebaseEventWithParameter
    //--------------------------------------------------------------------------
    public void LogFirebaseEventWithParameter(String event, String param, String value) {
        if (mFirebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    //--------------------------------------------------------------------------
    // Vibrate
    //--------------------------------------------------------------------------
    public void Vibrate(int ms) {
        // Looks up the vibrator through UnityPlayer.currentActivity rather than unityActivity, so
        // it follows whichever activity Unity reports at the time of the call.
        Vibrator vibrator = (Vibrator)UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(!vibrator.hasVibrator())
            return;

        // API 26 and later use a one-shot effect at default amplitude, and older levels use the
        // long-based vibrate call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect;

            // VibrationEffect requires API 26
            vibrationEffect = VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE);

            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(ms);
        }
    }

    /**
     * Converts an amount in micros to units and scales it before handing it to Adjust; without an
     * AdjustManager nothing is reported.
     */
    public void IAP(int amountMicros, String currency, String orderId) {
        if(AdjustManager.instance == null)
            return;

        // Micros to units: 4 990 000 becomes 4.99.
        double revenue = amountMicros / 1000000.0;

        //revenue in USD
        double revenueUSD = 0;
        double cut = 0.85;

        // Each currency group divides by its own factor and every branch multiplies by cut, with
        // no exchange rate applied in this method: 4.99 EUR gives 4.99 / 1.20 * 0.85 ≈ 3.53, and a
        // currency not listed gives 4.99 * 0.85 ≈ 4.24.
        if (currency.equals("TWD"))
            revenueUSD = revenue / 1.03 * cut;
        else if (currency.equals("CAD"))
            revenueUSD = revenue / 1.05 * cut;
        else if (currency.equals("SGD"))
            revenueUSD = revenue / 1.07 * cut;
        else if (currency.equals("KRW") || currency.equals("IDR") || currency.equals("AUD") || currency.equals("USD"))
            revenueUSD = revenue / 1.10 * cut;
        else if (currency.equals("SAR") || currency.equals("NZD"))
            revenueUSD = revenue / 1.15 * cut;
        else if (currency.equals("MXN"))
            revenueUSD = revenue / 1.16 * cut;
        else if (currency.equals("GHS"))
            revenueUSD = revenue / 1.17 * cut;
        else if (currency.equals("TRY") || currency.equals("INR"))
            revenueUSD = revenue / 1.18 * cut;
        else if (currency.equals("CLP"))
            revenueUSD = revenue / 1.19 * cut;
        else if (currency.equals("UAH") || currency.equals("GBP") || currency.equals("EUR"))
            revenueUSD = revenue / 1.20 * cut;
        else if (currency.equals("RUB"))
            revenueUSD = revenue / 1.21 * cut;
        else if (currency.equals("PLN"))
            revenueUSD = revenue / 1.23 * cut;
        else if (currency.equals("DKK"))
            revenueUSD = revenue / 1.25 * cut;
        else if (currency.equals("HUF"))
            revenueUSD = revenue / 1.27 * cut;
        else
            revenueUSD = revenue * cut;

        AdjustManager.instance.OnIAP(revenueUSD, currency, orderId);
    }

    public void ShowNativeReview() {
        ReviewManager manager = ReviewManagerFactory.create(unityActivity);
        // Launches the review flow only when the review-info request succeeds; failures and the
        // launch result are ignored, and the Play review API does not report whether a review was
        // left.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                // the result of the review flow is not used
                manager.launchReviewFlow(unityActivity, reviewInfo).addOnCompleteListener(task2 -> {});
            }
        });
    }

    /**
     * Returns the top, bottom, left and right cutout insets in pixels joined by slashes, such as
     * 120/0/0/0, or an empty string below API 28, when the view has no insets yet, or when there
     * is no cutout.
     */
    public String GetSafeArea() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return "";

        WindowInsets rootWindowInsets = unityActivity.getWindow().getDecorView().getRootWindowInsets();
        if(rootWindowInsets == null)
            return "";

        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if(displayCutout == null)
            return "";

        int top = displayCutout.getSafeInsetTop();
        int bottom = displayCutout.getSafeInsetBottom();
        int left = displayCutout.getSafeInsetLeft();
        int right = displayCutout.getSafeInsetRight();

        return top + "/" + bottom + "/" + left + "/" + right;
    }

    /**
     * Cancels all of the app's unfinished WorkManager work, not only notifications, before
     * checking the key, so clearing the remote key also removes earlier reminders.
     */
    void ScheduleLocalNotifications() {
        //delete all previously scheduled work, in case they changed in the remote config
        WorkManager.getInstance().cancelAllWork();

        if(mFirebaseRemoteConfig.getString("notification").isEmpty())
            return;

        //data structure is like: 2/reminder1/3/reminder2/... -> number of values needs to be even
        String[] notification = mFirebaseRemoteConfig.getString("notification").split("/");
        // The value holds delay/text pairs with delays in hours: 24/Come back/72/Still there gives
        // two workers, at 24 and 72 hours; an odd number of parts schedules nothing, and a message
        // cannot contain a slash.
        if(notification.length % 2 != 0) {
            return;
        }

        for(int i = 0; i < notification.length; i+=2) {
            //entries with a non-numeric delay are skipped
            try {
                // A non-numeric delay skips only that pair.
                int delay = Integer.parseInt(notification[i]);
                ScheduleLocalNotification(notification[i + 1], delay);
            }catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Each reminder is a one-time LocalNotification worker that gets the text under the key
     * message and starts after the given delay in hours.
     */
    void ScheduleLocalNotification(String text, int delay) {
        Data data = new Data.Builder().putString("message", text).build();

        OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(LocalNotification.class)
            .setInputData(data)
            .setInitialDelay(delay, TimeUnit.HOURS)
            .build();

        WorkManager.getInstance().enqueue(notificationWork);
    }
}
