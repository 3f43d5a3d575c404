/*
 * Checks when the Adjust integration starts and what it records, using whole game starts against
 * one backend: it starts only once remote config sets adjust_on, with the user id as a session
 * parameter; an attribution's network and campaign can become a Firebase user property; and the s7
 * and sd2d events depend on the sessions and the install time. Each test passes
 * ads_min_android_sdk = 99 in its remote config. It runs several sessions in one test by calling
 * startGame again.
 */
package barcelona.blackout.android

import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.adjust.AdjustManager
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import barcelona.blackout.sessionsConfigured
import barcelona.blackout.startGame
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProvidersTestRunner::class)
class AdjustTest {
    private val backend = TrackingServer()
    private val noAds = mapOf("ads_min_android_sdk" to 99)

    @After
    fun stop() = backend.stop()

    @Test
    fun adjustStartsOnlyWhenRemoteConfigTurnsItOnWithTheTokenAndUserId() {
        val first = startGame(backend, noAds)
        assertTrue(idleUntil { backend.requests("notification").isNotEmpty() })
        // With adjust_on false, AdjustManager.instance is still null after the second session has
        // its config.
        startGame(backend, noAds + mapOf("adjust_on" to false))
        assertTrue(sessionsConfigured(2))
        assertNull(AdjustManager.instance)

        startGame(backend, noAds + mapOf("adjust_on" to true))
        assertTrue(sessionsConfigured(3))
        assertTrue(AdjustManager.instance != null)
        // The user id is the first session's blackout_id, so the id carries over to the third
        // session.
        assertEquals(listOf("addSessionCallbackParameter user_id=" + first.blackout_id, "onCreate blackoutadjust production",
            "onResume"), logs("Adjust"))
    }

    @Test
    fun attributionFromAPaidNetworkBecomesAUserProperty() {
        startGame(backend, noAds + mapOf("adjust_on" to true))
        assertTrue(idleUntil { Adjust.getConfig() != null })
        val before = logs("FirebaseAnalytics").filter { it.startsWith("setUserProperty") }
        // Only three of the five attributions add a property: "Organic" and the last one add none.
        // "Spring (34)" is expected as "Spring" and "fall_56" as "fall", while "Summer (12)" stays
        // whole. Subtracting before drops properties set during startup.
        for ((network, campaign) in listOf("Unity Ads" to "Summer (12)", "Facebook Installs" to "Spring (34)",
                "Vungle" to "fall_56", "Organic" to "none", "Google Ads ACE" to "Winter (78)")) {
            Adjust.getConfig().onAttributionChangedListener.onAttributionChanged(
                AdjustAttribution().also { it.network = network; it.campaign = campaign })
        }
        assertEquals(listOf("setUserProperty unityads=Summer (12)", "setUserProperty facebookads=Spring",
            "setUserProperty vungle=fall"), logs("FirebaseAnalytics").filter { it.startsWith("setUserProperty") } - before.toSet())
    }

    @Test
    fun s7CarriesItsFractionAcrossSessionsAndSd2dLogsOnlyInItsDays() {
        val config = noAds + mapOf("adjust_on" to true, "s7" to 0.4, "sd2d" to "0/1")
        val first = startGame(backend, config)
        assertTrue(idleUntil { backend.requests("notification").isNotEmpty() })
        startGame(backend, config)
        assertTrue(sessionsConfigured(2))
        assertEquals(2, logs("FirebaseAnalytics").count { it == "logEvent sd2d" })
        assertEquals(0, logs("FirebaseAnalytics").count { it == "logEvent s7" })

        // Moving install_t two days back puts the third session outside the sd2d days "0/1", so
        // sd2d stays at two while s7 fires once.
        first.sharedPreferences.edit().putLong("install_t", System.currentTimeMillis() - 2 * 86_400_000L).commit()
        startGame(backend, config)
        assertTrue(sessionsConfigured(3))
        assertEquals(2, logs("FirebaseAnalytics").count { it == "logEvent sd2d" })
        assertEquals(1, logs("FirebaseAnalytics").count { it == "logEvent s7" })
        assertEquals(1, logs("Adjust").count { it == "trackEvent s7event" })
        // This matches adding 0.4 per session: 0.4, then 0.8, then 1.2, which logs s7 once and
        // keeps 0.2.
        assertEquals(0.2f, first.sharedPreferences.getFloat("s7", 0f), 0.0001f)
    }
}
