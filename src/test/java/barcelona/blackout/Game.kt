package barcelona.blackout

import android.os.Looper
import barcelona.blackout.android.BlackoutManager
import barcelona.blackout.backend.TrackingServer
import com.google.firebase.MessagingUnityPlayerActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Does the engine's part: remote values, the player activity, then `new BlackoutManager()`. */
fun startGame(backend: TrackingServer, config: Map<String, Any> = emptyMap()): BlackoutManager {
    // Set before BlackoutManager is built, so the game's requests go to this test server.
    System.setProperty("blackout.endpoint", backend.url())
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(config)
    // The player activity has to exist before BlackoutManager is built.
    Robolectric.buildActivity(MessagingUnityPlayerActivity::class.java).setup()
    return BlackoutManager()
}

/** Runs the main looper until [done] holds or [seconds] pass; background work runs meanwhile. */
fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
    // Long arithmetic: seconds = 10 gives a deadline 10,000 ms from now with no Int overflow.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        // Main-looper tasks run only when idled in a Robolectric test.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // Gives background threads time to post their results before the next check.
        Thread.sleep(20)
    }
    return false
}

/** The messages that the class with this simple name logged in this test. */
fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** Waits until the engine got the remote config of [n] sessions in this test. */
fun sessionsConfigured(n: Int) =
    idleUntil { logs("UnityPlayer").count { it.startsWith("BlackoutManager.RemoteConfigCallback(") } == n }
