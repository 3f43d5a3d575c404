package barcelona.blackout

import barcelona.blackout.backend.TrackingServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/**
 * The engine's part, as one short run: `mvn -q test -Dtest=StartExample`. Two sessions of the game on
 * the stand-ins; it prints what the engine's calls gave back, what the stand-ins were asked to send and
 * the requests the backend stand-in got.
 */
@RunWith(ProvidersTestRunner::class)
class StartExample {
    private val tags = listOf("UnityPlayer", "FirebaseAnalytics", "MaxAd", "Adjust")
    /**
     * Counts the backend requests already printed, so each section shows only new ones.
     */
    private var printed = 0

    private fun print(title: String, backend: TrackingServer) {
        println("== $title")
        ShadowLog.getLogs().filter { it.tag in tags }.forEach { println("${it.tag}: ${it.msg}") }
        backend.requests().drop(printed).forEach { println("backend got: $it") }
        printed = backend.requests().size
        // Cleared so the next section prints only its own logs.
        ShadowLog.clear()
    }

    @Test
    fun run() {
        val backend = TrackingServer()
        backend.property = arrayOf("cohort", "a")
        val remoteConfig = mapOf("cmp" to false, "adjust_on" to true, "c7_trigger" to 1, "s7" to 0.5,
            "notification" to "24/Your lives are full")

        val game = startGame(backend, remoteConfig)
        // Waits for both full-screen ads, the banner load and the notification request before any
        // ad is shown.
        idleUntil(20) {
            logs("UnityPlayer").containsAll(listOf("AdManager.OnInterstitialLoaded()", "AdManager.OnRewardedLoaded()")) &&
                "loadAd Banner blackout-banner keywords=[]" in logs("MaxAd") && backend.requests("notification").isNotEmpty()
        }
        game.ShowBanner()
        game.ShowInterstitial()
        game.ShowRewarded()
        game.LogFirebaseEventLevelStart(1)
        println("GetSafeArea() = \"${game.GetSafeArea()}\", GetSDKLevel() = ${game.GetSDKLevel()}")
        // Waits for the rewarded ad to close and for two impressions to reach the backend.
        idleUntil(5) { "AdManager.OnRewardedClosed()" in logs("UnityPlayer") && backend.requests("adimpression").size == 2 }
        print("first session", backend)

        // A second start on the same backend is a later launch, so it sends newsession.
        startGame(backend, remoteConfig)
        idleUntil(5) { backend.requests("newsession").isNotEmpty() }
        print("second session", backend)
        backend.stop()
    }
}
