/*
 * Checks the start-up exchange with the backend. A first launch registers a new user, stores the
 * id, country code, c7 threshold and cohort, passes the remote config to the engine and sends the
 * messaging token. A later launch sends a new session with its count and last day. When the
 * backend is down, start-up retries on a timer and starts Adjust after three failures.
 */
package barcelona.blackout.android

import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import barcelona.blackout.startGame
import barcelona.blackout.adjust.AdjustManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProvidersTestRunner::class)
class StartTest {
    private val backend = TrackingServer()

    @After
    fun stop() {
        // The retry timer may still be set, as in the backend-down test, so it is cancelled before
        // the backend stops.
        BlackoutManager.instance?.CancelTimer()
        backend.stop()
    }

    @Test
    fun firstLaunchGetsAnIdAndSendsTheRemoteConfigToTheEngine() {
        backend.property = arrayOf("cohort", "b")
        val game = startGame(backend, mapOf("ads_min_android_sdk" to 99, "s7" to 0.5))
        // Waits until the messaging token is stored. The notification request checked below
        // carries the same token.
        assertTrue(idleUntil { game.sharedPreferences.getString("fcmtoken", "")!!.isNotEmpty() })

        val newUser = backend.requests("newuser").single()
        assertEquals("game", newUser["g"])
        assertEquals("1.0.0", newUser["v"])
        assertEquals("0", newUser["l"])
        assertTrue(newUser["idfa"]!!.isNotEmpty() && newUser["os"]!!.isNotEmpty())
        assertTrue(newUser["ua"]!!.startsWith("barcelona.blackout.game/1.0.0 (Android "))
        val prefs = game.sharedPreferences
        assertEquals(prefs.getString("id", ""), game.blackout_id)
        assertTrue(game.blackout_id.isNotEmpty())
        assertEquals("US", prefs.getString("servercc", ""))
        assertEquals(50000, prefs.getInt("c7threshold", 0))
        assertTrue(prefs.getString("last_day", "")!!.isNotEmpty())
        // The backend's property pair ("cohort", "b") is stored under "up_cohort" and also set as
        // a Firebase user property.
        assertEquals("b", prefs.getString("up_cohort", ""))
        assertTrue("setUserProperty cohort=b" in logs("FirebaseAnalytics"))
        assertTrue("logEvent blackout_first_open" in logs("FirebaseAnalytics"))

        val callback = logs("UnityPlayer").single { it.startsWith("BlackoutManager.RemoteConfigCallback(") }
        // The engine receives the remote config as a JSON object inside the callback's
        // parentheses, with its values as strings: 99 arrives as "99".
        val remote = JSONObject(callback.substringAfter("(").removeSuffix(")"))
        assertEquals("99", remote.getString("ads_min_android_sdk"))
        assertEquals("0.5", remote.getString("s7"))

        val notification = backend.requests("notification").single()
        assertEquals(game.blackout_id, notification["u"])
        assertEquals(prefs.getString("fcmtoken", ""), notification["t"])
    }

    @Test
    fun laterLaunchSendsNewSessionAndAChangedCountryClearsRevenue() {
        val first = startGame(backend, mapOf("ads_min_android_sdk" to 99))
        assertTrue(idleUntil { first.sharedPreferences.getString("fcmtoken", "")!!.isNotEmpty() })
        // The stored revenue of 40,000 is expected to be 0 once the server country changes from US
        // to FR.
        first.sharedPreferences.edit().putLong("revenue", 40000).commit()
        backend.cc = "FR"

        val later = startGame(backend, mapOf("ads_min_android_sdk" to 99))
        assertTrue(idleUntil { later.serverCountryCode == "FR" })
        val session = backend.requests("newsession").single()
        assertEquals(first.blackout_id, session["u"])
        // "s" is the session count, 2 for the second launch, and "d" must equal the stored
        // last_day.
        assertEquals("2", session["s"])
        assertEquals(first.sharedPreferences.getString("last_day", ""), session["d"])
        assertEquals(0L, later.revenue)
        assertEquals("FR", later.sharedPreferences.getString("servercc", ""))
        // The later launch sends no second notification request.
        assertEquals(1, backend.requests("notification").size)
    }

    @Test
    fun backendDownSchedulesRetriesAndStartsAdjustAfterThreeFailures() {
        // With the backend stopped first, every request from start-up fails.
        backend.stop()
        val game = startGame(backend, mapOf("ads_min_android_sdk" to 99, "adjust_on" to true))
        assertTrue(idleUntil { game.retryCount == 1 })
        // After the first failure a retry timer is set and Adjust is only flagged, not yet
        // started.
        assertTrue(game.timer != null && game.shouldInitializeAdjust && AdjustManager.instance == null)

        // Fifteen seconds leave room for the retries. After the third failure Adjust starts while
        // blackout_id is still empty, so the user_id parameter has nothing after "=".
        assertTrue(idleUntil(15) { AdjustManager.instance != null })
        assertEquals(3, game.retryCount)
        assertTrue("addSessionCallbackParameter user_id=" in logs("Adjust"))
        assertTrue(game.blackout_id.isEmpty())
    }
}
