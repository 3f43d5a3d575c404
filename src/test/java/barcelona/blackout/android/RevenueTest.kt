/*
 * Checks how one rewarded ad impression worth 0.06 USD is counted: c7count, the revenue kept
 * against the c7 threshold, the events sent to Firebase, Adjust and the AppEventsLogger, and the
 * adimpression request sent to the backend. It then checks that setting another AppLovin country
 * code reloads the threshold and resets revenue.
 */
package barcelona.blackout.android

import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.adjust.AdjustManager
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import barcelona.blackout.startGame
import com.applovin.mediation.ads.MaxStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProvidersTestRunner::class)
class RevenueTest {
    private val backend = TrackingServer()

    @After
    fun stop() {
        // The revenue field is static and stays in the reused sandbox, so it is put back to 0 for
        // later tests.
        MaxStandIn.revenue = 0.0
        backend.stop()
    }

    @Test
    fun revenueCountsC7AndReachesTheBackendFirebaseAndAdjust() {
        MaxStandIn.revenue = 0.06
        val game = startGame(backend, mapOf("show_banner" to false, "show_interstitial" to false, "adjust_on" to true, "c7_trigger" to 1))
        // Waits for both country codes and the rewarded load, so the impression is counted against
        // the US threshold.
        assertTrue(idleUntil { AdjustManager.instance != null && game.serverCountryCode == "US" &&
            game.applovinCountryCode == "US" && "AdManager.OnRewardedLoaded()" in logs("UnityPlayer") })
        game.ShowRewarded()
        assertTrue(idleUntil { backend.requests("adimpression").isNotEmpty() })

        assertEquals(1, game.c7count)
        assertEquals(10_000L, game.revenue) // 60,000 micros against a threshold of 50,000
        assertTrue("logEvent blackout_adevent c7count=1" in logs("FirebaseAnalytics"))
        assertTrue("logEvent blackout_adevent_uniq c7count=1" in logs("FirebaseAnalytics"))
        assertTrue("trackEvent c7event" in logs("Adjust"))
        assertTrue(logs("AppEventsLogger").any { it.startsWith("logEvent fb_mobile_achievement_unlocked") })
        val impression = backend.requests("adimpression").single()
        // The impression carries its type, unit, network, revenue in micros and user id. 0.06 USD
        // is sent as "60000".
        assertEquals(listOf("rewarded", "blackout-rewarded", "applovin", "60000", game.blackout_id),
            listOf(impression["t"], impression["n"], impression["p"], impression["c"], impression["u"]))
        assertTrue(logs("FirebaseAnalytics").any { it.startsWith("logEvent ad_impression") && "ad_unit_name=blackout-rewarded" in it })
        assertTrue(logs("Adjust").any { it.startsWith("trackAdRevenue applovin_max_sdk revenue=0.06 USD network=AppLovin unit=blackout-rewarded") })

        game.SetAppLovinCountryCode("FR") // another country than the backend's: c7.json
        assertEquals(30_000, game.c7threshold)
        assertEquals(0L, game.revenue)
        // A country code with no threshold entry, such as "ZZ", sets the threshold to 0.
        game.SetAppLovinCountryCode("ZZ")
        assertEquals(0, game.c7threshold)
    }
}
