/*
 * A Firebase Messaging service that turns each received data message into a custom-layout
 * notification. Tapping it opens the activity named by BlackoutManager.mainActivity.
 * sendNotification uses notification id 0 and PendingIntent request code 0.
 * CreateNotificationChannel builds the channel from the static fields, and LocalNotification uses
 * that channel too.
 */
package barcelona.blackout.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotification extends FirebaseMessagingService {

    /**
     * Once a channel is created, the system keeps its importance, lights and vibration. Changing
     * them later needs a new channel id; recreating the channel only updates its name and
     * description.
     */
    public static String channel = "blackout_lab";
    /**
     * Read as alternating off and on durations: wait 500 ms, then vibrate for 500 ms.
     */
    public static long[] vibration = new long[] { 500, 500 };
    public static CharSequence name = "Sample Studio";
    public static String description = "Good games are made in Barcelona.";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the data payload is read; a missing "message" or "title" key gives null.
        sendNotification(message.getData().get("message"), message.getData().get("title"));
    }

    public void sendNotification(String message, String title) {
        Class<?> c = null;

        try {
            // If this class cannot be loaded, the push is dropped with no notification.
            c = Class.forName(BlackoutManager.mainActivity);
        } catch (ClassNotFoundException e) {

        }

        if (c == null)
            return;

        Resources resources = getResources();
        Intent intent = new Intent(this, c);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // getIdentifier returns 0 for a missing name, so the icon, layout and view ids depend on
        // these resource names existing.
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = resources.getIdentifier("ic_stat_small_icon",
                "drawable", getPackageName());

        RemoteViews contentView = new RemoteViews(getPackageName(), resources.getIdentifier("blackout_notification", "layout", getPackageName()));
        contentView.setTextViewText(resources.getIdentifier("notif_message", "id", getPackageName()), message);

        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_ONE_SHOT means each new push reuses the same
            // PendingIntent slot; local notifications use request code 1.
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // On Android 12 and later the title view is hidden, so the pushed title does not
            // appear there.
            contentView.setViewVisibility(resources.getIdentifier("notif_title", "id", getPackageName()), View.GONE);
            contentView.setViewLayoutMargin(resources.getIdentifier("notif_message", "id", getPackageName()),
                    RemoteViews.MARGIN_RIGHT, 50, TypedValue.COMPLEX_UNIT_DIP);

        } else {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            contentView.setTextViewText(resources.getIdentifier("notif_title", "id", getPackageName()), title);
        }

        // Before Android 8 there are no channels, so the notification's defaults set lights,
        // vibration and sound.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            Notification notification = new Notification(icon, message, 0);
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(0, notification);
        } else {

            // The channel is created before each post; calling create again for an existing id
            // does not reset its settings.
            CreateNotificationChannel(this);

            Notification.Builder builder = new Notification.Builder(this, channel)
                    .setAutoCancel(true)
                    .setSmallIcon(icon)
                    .setCustomContentView(contentView)
                    .setContentIntent(contentIntent);

            // Using the fixed id 0 means each new push replaces the previous one still on screen.
            notificationManager.notify(0, builder.build());
        }
    }

    /**
     * Below Android 8 it does nothing, since NotificationChannel exists only from API 26.
     */
    static void CreateNotificationChannel(Context context){

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Default importance makes sound but does not show a heads-up pop-up.
        NotificationChannel notificationChannel = new NotificationChannel(channel, name, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(description);

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(vibration);

        notificationManager.createNotificationChannel(notificationChannel);
    }
}
