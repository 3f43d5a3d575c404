/*
 * These tests start the game against a local TrackingServer whose map becomes the remote
 * parameters, then check the ad manager's settings and the log lines read back by tag. Each test
 * starts one or more sessions with startGame and waits with idleUntil for asynchronous setup, such
 * as maxManager being set or a load callback, before it asserts. The order of lines within one
 * tag, and across all tags, is part of what is checked. Shared preferences carry consent, counters
 * and app-open times between sessions.
 */
package barcelona.blackout.max

import android.os.Build
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.adjust.AdjustManager
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import barcelona.blackout.sessionsConfigured
import barcelona.blackout.startGame
import com.applovin.mediation.ads.MaxAdView
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Date

@RunWith(ProvidersTestRunner::class)
class AdsTest {
    /**
     * The server listens as soon as it is built. JUnit makes a new instance for each test, so each
     * test gets its own server and request list, and stop frees the port afterwards.
     */
    private val backend = TrackingServer()
    /**
     * Config maps are joined with +, where the right-hand map wins on a duplicate key, so tests
     * add noBanner to turn the banner off without repeating the key.
     */
    private val noBanner = mapOf("show_banner" to false)

    @After
    fun stop() = backend.stop()

    private fun engine() = logs("UnityPlayer")
    /**
     * The space after the format keeps a format name from also matching a longer one that starts
     * the same way.
     */
    private fun shows(format: String) = logs("MaxAd").count { it.startsWith("showAd $format ") }

    @Test
    fun withoutConsentPlatformMaxStartsAtOnceWithTheRemoteParameters() {
        // The integer capping of 45 is read as the Long 45L, and the first-session delay stays an
        // Int.
        val game = startGame(backend, mapOf("cmp" to false, "capping" to 45, "show_interstitial" to false,
            "show_banner" to false, "banner_first_session" to false, "ad_delay_first_session" to 12))
        assertTrue(idleUntil { game.maxManager != null })
        val max = game.maxManager
        assertEquals(45L, max.capping)
        assertFalse(max.show_interstitial || max.show_banner || max.bannerOnFirstSession)
        assertEquals(12, max.adDelayFirstSession)
        assertTrue("setUserProperty mediation=max" in logs("FirebaseAnalytics"))
        assertTrue(logs("UserMessagingPlatform").isEmpty())
        assertEquals(listOf("setGdprConsent false", "setGdprConsentString "), logs("InneractiveAdManager"))
        // distinct is taken because the same privacy call may be logged more than once; only its
        // single value is checked.
        assertEquals(listOf("setHasUserConsent false"), logs("AppLovinPrivacySettings").distinct())
    }

    @Test
    fun withConsentPlatformMaxStartsAfterTheFormAndLaterSessionsKeepTheConsent() {
        val config = noBanner + mapOf("cmp" to true, "show_interstitial" to false)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("IABTCF_TCString", "CQconsent").commit() // what the consent platform stores
        val first = startGame(backend, config)
        assertTrue(idleUntil { first.maxManager != null })
        val order = ShadowLog.getLogs().map { it.msg }
        // This compares positions in the log of every tag, so the form must be logged before the
        // SDK starts.
        assertTrue(order.indexOf("consent form shown") < order.indexOf("initializeSdk"))
        assertEquals(listOf("setGdprConsent true", "setGdprConsentString CQconsent"), logs("InneractiveAdManager"))
        assertEquals(listOf("setHasUserConsent true"), logs("AppLovinPrivacySettings").distinct())

        val later = startGame(backend, config)
        assertTrue(idleUntil { later.maxManager != null })
        assertEquals(listOf("consent form shown"), logs("UserMessagingPlatform"))
    }

    @Test
    fun aBlockedBrandOrAnOldAndroidStartsNoAds() {
        // The device's own brand is the second entry after a comma, so a match must look past the
        // first item of the list.
        val brand = startGame(backend, mapOf("no_ads_brands" to "acme," + Build.BRAND.lowercase()))
        assertTrue(sessionsConfigured(1))
        // One above the running SDK level puts this device below the minimum.
        val sdk = startGame(backend, mapOf("ads_min_android_sdk" to Build.VERSION.SDK_INT + 1))
        assertTrue(sessionsConfigured(2))
        assertNull(brand.maxManager)
        assertNull(sdk.maxManager)
        assertTrue(logs("AppLovinSdk").isEmpty())
    }

    @Test
    fun interstitialLoadsShowsWithCappingAndCountsTowardsTheAdjustEvent() {
        val game = startGame(backend, noBanner + mapOf("interThreshold" to 2, "adjust_on" to true))
        // Two loads are awaited because the two assertions below expect one request with empty
        // keywords and one with keywords [segment:1].
        assertTrue(idleUntil { AdjustManager.instance != null && engine().count { it == "AdManager.OnInterstitialLoaded()" } == 2 })
        assertTrue("loadAd Interstitial blackout-interstitial keywords=[]" in logs("MaxAd"))
        assertTrue("loadAd Interstitial blackout-interstitial keywords=[segment:1]" in logs("MaxAd"))
        val max = game.maxManager

        game.ShowInterstitial()
        // The second call comes inside the 45-style capping interval that the first show started,
        // so only one show and one count are recorded.
        game.ShowInterstitial()
        assertEquals(1, shows("Interstitial"))
        assertEquals(1, game.sharedPreferences.getInt("interCount", 0))

        for (loaded in 3..4) { // each show reloads; the capping interval is taken as passed
            assertTrue(idleUntil { engine().count { it == "AdManager.OnInterstitialLoaded()" } == loaded })
            // Clearing the last ad time is what lets the next call pass the capping check.
            max.lastAdTime = 0L
            game.ShowInterstitial()
        }
        assertEquals(3, shows("Interstitial"))
        assertEquals(3, game.sharedPreferences.getInt("interCount", 0))
        // interThreshold is 2 and interCount ends at 3, yet Adjust and Firebase each log the event
        // once, so reaching the threshold fires it a single time.
        assertEquals(1, logs("Adjust").count { it == "trackEvent intercountevent" })
        assertEquals(1, logs("FirebaseAnalytics").count { it == "logEvent uniqInterCount" })
    }

    @Test
    fun rewardedCompletesAndClosesAndClosesAtOnceWhenNothingIsLoaded() {
        val game = startGame(backend, noBanner + mapOf("show_interstitial" to false))
        assertTrue(idleUntil { "AdManager.OnRewardedLoaded()" in engine() })
        game.ShowRewarded()
        // Expected order: loaded, closed for the call that found nothing, then completed and
        // closed for the real show; only one Rewarded show is logged.
        game.ShowRewarded() // the first one is showing, nothing is loaded
        assertTrue(idleUntil { engine().count { it == "AdManager.OnRewardedClosed()" } == 2 })
        assertEquals(listOf("AdManager.OnRewardedLoaded()", "AdManager.OnRewardedClosed()",
            "AdManager.OnRewardedCompleted(success)", "AdManager.OnRewardedClosed()"),
            engine().filter { it.startsWith("AdManager.OnRewarded") }.take(4))
        assertEquals(1, shows("Rewarded"))
    }

    @Test
    fun bannerIsAddedHiddenAndFollowsShowAndHide() {
        val game = startGame(backend, mapOf("show_interstitial" to false))
        val content = UnityPlayer.currentActivity.findViewById<ViewGroup>(android.R.id.content)!!
        // Only direct children of the content view are searched for the MaxAdView.
        val banner = { (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it is MaxAdView } }
        assertTrue(idleUntil { banner() != null && "loadAd Banner blackout-banner keywords=[]" in logs("MaxAd") })
        val view = banner()!!
        assertEquals(View.GONE, view.visibility)
        // The banner sits at the bottom and is centred horizontally inside a FrameLayout.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER, (view.layoutParams as FrameLayout.LayoutParams).gravity)

        game.ShowBanner()
        assertTrue(idleUntil { view.visibility == View.VISIBLE })
        game.HideBanner()
        assertTrue(idleUntil { view.visibility == View.GONE })
        // Exactly one start and one stop of auto-refresh, matching one show and one hide.
        assertEquals(listOf("startAutoRefresh blackout-banner", "stopAutoRefresh blackout-banner"),
            logs("MaxAd").filter { it.contains("AutoRefresh") })
    }

    @Test
    fun appOpenNeedsTheRemoteKeysAndShowsOnlyWhenTheTimeRulesAllow() {
        val off = mapOf("show_appopen" to true, "appopen_install_days" to 0, "appopen_minutes_last_session" to 10,
            "show_interstitial" to false) + noBanner
        val without = startGame(backend, off)
        assertTrue(idleUntil { without.maxManager != null })
        assertFalse(without.maxManager.show_app_open)

        val game = startGame(backend, off + mapOf("appopen_hours_capping" to 24))
        assertTrue(idleUntil { game.maxManager != null })
        assertTrue(game.maxManager.show_app_open)
        game.maxManager.InitiateAppOpen() // what the later-launch schedule does after 16 s
        assertTrue(idleUntil { game.maxManager.appOpen.appOpenAd.isReady })
        val prefs = game.sharedPreferences
        val startedMinutesAgo = { minutes: Long -> Date(System.currentTimeMillis() - minutes * 60_000) }

        game.ShowAppOpenAds(startedMinutesAgo(5)) // too soon after start
        game.ShowAppOpenAds(startedMinutesAgo(5 * 60)) // more than four hours: a resume
        prefs.edit().putLong("last_appopen", System.currentTimeMillis() - 3_600_000).commit()
        game.ShowAppOpenAds(startedMinutesAgo(20)) // one shown an hour ago
        // A condition that never holds makes idleUntil wait out its limit, so any show posted by
        // the three calls would have run before zero is asserted.
        idleUntil(1) { false }
        assertEquals(0, shows("App Open"))

        // With no earlier show stored and a start 20 minutes ago, every time rule allows the ad.
        prefs.edit().remove("last_appopen").commit()
        game.ShowAppOpenAds(startedMinutesAgo(20))
        assertTrue(idleUntil { prefs.contains("last_appopen") })
        assertEquals(1, shows("App Open"))
        // The stored time is within a minute of now, so it is stamped when the ad is shown.
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_appopen", 0) < 60_000)
    }
}
