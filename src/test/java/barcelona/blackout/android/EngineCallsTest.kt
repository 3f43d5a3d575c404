/*
 * Checks the methods the engine calls on BlackoutManager: Firebase events and user properties,
 * SetUserProperty sending only changed pairs, IAP revenue reaching Adjust, and device helpers such
 * as SDK level, safe area, vibration and the review flow. Each test starts the game with
 * ads_min_android_sdk = 99 and reads what was recorded from the log messages under each tag.
 */
package barcelona.blackout.android

import android.content.Context
import android.os.Vibrator
import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.adjust.AdjustManager
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import barcelona.blackout.sessionsConfigured
import barcelona.blackout.startGame
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProvidersTestRunner::class)
class EngineCallsTest {
    private val backend = TrackingServer()
    private val noAds = mapOf("ads_min_android_sdk" to 99)

    @After
    fun stop() = backend.stop()

    @Test
    fun analyticsCallsReachFirebaseWithTheirEventAndParameter() {
        val game = startGame(backend, noAds)
        game.LogFirebaseEvent("tutorial_done")
        game.LogFirebaseEventLevelStart(3)
        game.LogFirebaseEventLevelEnd(4)
        game.LogFirebaseEventSpendVirtualCurrency(50)
        game.LogFirebaseEventWithParameter("shop", "item", "sword")
        game.SetFirebaseUserProperty("team", "red")
        // takeLast(6) skips anything that startup logged earlier under the same tag.
        assertEquals(listOf("logEvent tutorial_done", "logEvent level_start level=3", "logEvent level_end level=4",
            "logEvent spend_virtual_currency value=50", "logEvent shop item=sword", "setUserProperty team=red"),
            logs("FirebaseAnalytics").takeLast(6))
    }

    @Test
    fun setUserPropertySendsOnlyChangedPairs() {
        val game = startGame(backend, noAds)
        // The repeated pair and the three-element array add nothing, so only the first value and
        // the changed value reach Firebase.
        for (pair in listOf(listOf("vip", "yes"), listOf("vip", "yes"), listOf("vip", "no"), listOf("vip", "no", "x")))
            game.SetUserProperty(JSONArray(pair))
        assertEquals(listOf("setUserProperty vip=yes", "setUserProperty vip=no"),
            logs("FirebaseAnalytics").filter { it.startsWith("setUserProperty vip") })
    }

    @Test
    fun iapRevenueReachesAdjustInDollarsAfterTheStoreCut() {
        // This IAP comes before Adjust is on, and only two trackEvent lines are found below, so it
        // reaches no Adjust event.
        startGame(backend, noAds).IAP(1_990_000, "USD", "order-0")
        assertTrue(sessionsConfigured(1))
        val game = startGame(backend, noAds + mapOf("adjust_on" to true))
        assertTrue(idleUntil { AdjustManager.instance != null })
        game.IAP(1_990_000, "USD", "order-1")
        game.IAP(2_000_000, "XYZ", "order-2")

        val events = logs("Adjust").filter { it.startsWith("trackEvent") }
        assertEquals(2, events.size)
        val revenue = Regex("trackEvent iapevent revenue=([0-9.]+) (\\w+) orderId=(\\S+)")
        val (usd, currency, order) = revenue.find(events[0])!!.destructured
        // 1,990,000 micros is 1.99 USD, and the expected value divides it by 1.10 and keeps 85%,
        // about 1.5377.
        assertEquals(1.99 / 1.10 * 0.85, usd.toDouble(), 1e-9)
        assertEquals("USD" to "order-1", currency to order)
        // The unknown currency XYZ gives 1.7 from 2,000,000 micros, which is 2.0 × 0.85 without
        // the 1.10 division.
        assertEquals(1.7, revenue.find(events[1])!!.groupValues[1].toDouble(), 1e-9)
    }

    @Test
    fun deviceHelpersAndReview() {
        val game = startGame(backend, noAds)
        // The expected SDK level is the one Robolectric runs this test at, and the safe area is an
        // empty string.
        assertEquals("35", game.GetSDKLevel())
        assertEquals("", game.GetSafeArea())

        game.Vibrate(120)
        val vibrator = UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertEquals(120L, shadowOf(vibrator).milliseconds)

        game.ShowNativeReview()
        // The review flow completes asynchronously, so the test idles until the review manager
        // logs the launch for the app's package.
        assertTrue(idleUntil { "launchReviewFlow barcelona.blackout.game" in logs("ReviewManager") })
    }
}
