/*
 * Checks local notifications scheduled through WorkManager from the notification remote-config
 * value, the worker's permission check, push messages and the notification permission request. The
 * value is a slash-separated list read in pairs of delay in hours and message. Each pair becomes
 * one job tagged with LocalNotification's class name. Posted notifications are read back by
 * inflating each content view and collecting the text of its TextViews. The first test advances
 * Robolectric's main-looper clock to reach the delays.
 */
package barcelona.blackout.android

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import barcelona.blackout.ProvidersTestRunner
import barcelona.blackout.backend.TrackingServer
import barcelona.blackout.idleUntil
import barcelona.blackout.sessionsConfigured
import barcelona.blackout.startGame
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(ProvidersTestRunner::class)
class NotificationTest {
    private val backend = TrackingServer()
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!

    @After
    fun stop() = backend.stop()

    /**
     * Reads the jobs with this tag synchronously through get() and keeps those in the given state.
     */
    private fun work(state: WorkInfo.State) = WorkManager.getInstance(app)
        .getWorkInfosByTag(LocalNotification::class.java.name).get().filter { it.state == state }

    /**
     * Walks the view tree depth first and collects each TextView's text in order. Other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts that the posted notifications show, by notification. */
    private fun posted(): List<List<String>> = shadowOf(manager).allNotifications.map { texts(it.contentView.apply(app, FrameLayout(app))) }

    /**
     * Takes the last text of each notification, which these tests treat as the message.
     */
    private fun messages() = posted().map { it.last() }

    @Test
    @Config(instrumentedPackages = ["androidx.work"]) // Robolectric's clock drives WorkManager's delays
    fun remoteConfigSchedulesLocalNotificationsThatArePostedAfterTheirDelays() {
        // Without this grant the worker posts nothing, as theWorkerPostsOnlyWithThePermission
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        startGame(backend, mapOf("ads_min_android_sdk" to 99, "notification" to "2/Come back/24/We miss you"))
        assertTrue(sessionsConfigured(1))
        // The two pairs in "2/Come back/24/We miss you" give two enqueued jobs.
        assertTrue(idleUntil { work(WorkInfo.State.ENQUEUED).size == 2 })

        // After 119 minutes the 2-hour job is still a minute short, so a one-second wait finds
        // nothing posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(119))
        assertTrue(!idleUntil(1) { messages().isNotEmpty() })
        // The last minute reaches 2 hours. The 22 hours that follow reach the 24-hour job, so both
        // delays count from the time of scheduling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(idleUntil { messages() == listOf("Come back") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(22))
        assertTrue(idleUntil { "We miss you" in messages() })
        val channel = manager.getNotificationChannel(PushNotification.channel)
        // Every posted notification uses the PushNotification channel, and that channel must exist
        // on the manager.
        assertTrue(channel != null && shadowOf(manager).allNotifications.all { it.channelId == PushNotification.channel })
    }

    @Test
    fun anOddListIsIgnoredABadDelaySkipsItsPairAndANewScheduleCancelsTheOld() {
        // "2/Come back/24" has an odd number of items, so nothing is scheduled.
        val game = startGame(backend, mapOf("ads_min_android_sdk" to 99, "notification" to "2/Come back/24"))
        assertTrue(sessionsConfigured(1))
        assertEquals(0, work(WorkInfo.State.ENQUEUED).size)

        // "soon" is not a number, so only its pair is skipped and "3/Keep" is scheduled at 3 ×
        // 3,600,000 ms.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("notification" to "soon/Skip/3/Keep"))
        game.ScheduleLocalNotifications()
        assertEquals(listOf(3 * 3_600_000L), work(WorkInfo.State.ENQUEUED).map { it.initialDelayMillis })

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("notification" to "5/New/6/Newer"))
        // Scheduling again cancels the one earlier job and enqueues the 5-hour and 6-hour jobs.
        // The cancellation is awaited because it is asynchronous.
        game.ScheduleLocalNotifications()
        assertTrue(idleUntil { work(WorkInfo.State.CANCELLED).size == 1 })
        assertEquals(setOf(5 * 3_600_000L, 6 * 3_600_000L), work(WorkInfo.State.ENQUEUED).map { it.initialDelayMillis }.toSet())
    }

    @Test
    fun theWorkerPostsOnlyWithThePermission() {
        val game = startGame(backend, mapOf("ads_min_android_sdk" to 99))
        assertTrue(sessionsConfigured(1))
        // With a zero delay the worker runs at once. It still ends as SUCCEEDED without the
        // permission, but posts nothing.
        game.ScheduleLocalNotification("Not allowed", 0)
        assertTrue(idleUntil { work(WorkInfo.State.SUCCEEDED).size == 1 })
        assertEquals(0, shadowOf(manager).allNotifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        game.ScheduleLocalNotification("Your lives are full", 0)
        assertTrue(idleUntil { messages() == listOf("Your lives are full") })
        assertEquals(PushNotification.channel, shadowOf(manager).allNotifications.single().channelId)
        assertTrue(manager.getNotificationChannel(PushNotification.channel) != null)
    }

    @Test
    fun aPushIsPostedOnTheStudiosChannel() {
        // The service posts a data message directly, and its "message" value is the last text
        // shown.
        Robolectric.setupService(PushNotification::class.java)
            .onMessageReceived(RemoteMessage(mapOf("message" to "Double coins today", "title" to "Blackout")))
        val notification: Notification = shadowOf(manager).allNotifications.single()
        assertEquals(PushNotification.channel, notification.channelId)
        assertEquals("Double coins today", messages().single())
        val channel = manager.getNotificationChannel(PushNotification.channel)
        // The channel is created with a fixed name and description.
        assertEquals("Sample Studio" to "Good games are made in Barcelona.", channel.name to channel.description)
    }

    @Test
    fun permissionIsAskedOnEvenSessions() {
        // No permission request is recorded after the first start, while the second start asks for
        // POST_NOTIFICATIONS.
        startGame(backend, mapOf("ads_min_android_sdk" to 99))
        val first = UnityPlayer.currentActivity
        // Waits until the first session's notification request reaches the backend before checking
        // that nothing was asked.
        assertTrue(idleUntil { backend.requests("notification").isNotEmpty() })
        assertNull(shadowOf(first).lastRequestedPermission)

        startGame(backend, mapOf("ads_min_android_sdk" to 99))
        val second = shadowOf(UnityPlayer.currentActivity)
        assertTrue(idleUntil { second.lastRequestedPermission != null })
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), second.lastRequestedPermission.requestedPermissions.toList())
    }
}
