/*
 * A WorkManager job that shows the "message" string from its input data as a custom-layout
 * notification. Tapping it opens the activity named by BlackoutManager.mainActivity. It builds the
 * same notification as PushNotification.sendNotification, but from the application context. It
 * uses PendingIntent request code 1 and, on Android 8 and later, PushNotification's channel. The
 * layout, view ids and icon are all found by resource name.
 */
package barcelona.blackout.android;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class LocalNotification extends Worker {

    public LocalNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData(); //Gets input data from the workRequest
        // A request without a "message" key yields null, which is passed on as the text.
        String message = data.getString("message");

        ShowNotification(message);

        // Reports success even when ShowNotification returned early, so WorkManager does not retry
        // a notification that was skipped.
        return Result.success();
    }

    private void ShowNotification(String message) {
        Class<?> c = null;

        try {
            // If the activity class cannot be loaded, no notification is shown and the failure is
            // silent.
            c = Class.forName(BlackoutManager.mainActivity);
        } catch (ClassNotFoundException e) {

        }

        if (c == null)
            return;

        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {

        }

        // The app label is used as the title only on the pre-Android 12 branch below.
        final String title = (String)packageManager.getApplicationLabel(applicationInfo);

        Intent intent = new Intent(getApplicationContext(), c);
        // CLEAR_TOP closes any activities above an existing instance of the target activity, so it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // On Android 13 and later, without the POST_NOTIFICATIONS permission the worker posts
        // nothing and returns before building any views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        Resources resources = getApplicationContext().getResources();
        // getIdentifier returns 0 for a missing name, so the drawable, layout and view ids below
        // all depend on these resource names existing.
        int icon = resources.getIdentifier("ic_stat_small_icon",
                "drawable", getApplicationContext().getPackageName());

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), resources.getIdentifier("blackout_notification", "layout",
                getApplicationContext().getPackageName()));
        contentView.setTextViewText(resources.getIdentifier("notif_message", "id", getApplicationContext().getPackageName()), message);

        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require an explicit mutability flag on a PendingIntent.
            // FLAG_ONE_SHOT lets the intent fire only once.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // On Android 12 and later, the title view is hidden and the message gets a 50 dp right
            // margin.
            contentView.setViewVisibility(resources.getIdentifier("notif_title", "id", getApplicationContext().getPackageName()), View.GONE);
            contentView.setViewLayoutMargin(resources.getIdentifier("notif_message", "id", getApplicationContext().getPackageName()),
                    RemoteViews.MARGIN_RIGHT, 50, TypedValue.COMPLEX_UNIT_DIP);

        } else {
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);

            contentView.setTextViewText(resources.getIdentifier("notif_title", "id", getApplicationContext().getPackageName()), title);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // The when argument of 0 sets the notification's timestamp to the epoch.
            Notification notification = new Notification(icon, message, 0);
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;

            // The notification disappears when tapped and uses the system default lights,
            // vibration and sound.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(1, notification);
        } else {
            // Uses PushNotification's channel, created here too, since Android 8 and later drop a
            // notification whose channel was never created.
            PushNotification.CreateNotificationChannel(getApplicationContext());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), PushNotification.channel)
                    .setAutoCancel(true)
                    .setSmallIcon(icon)
                    .setCustomContentView(contentView)
                    .setContentIntent(contentIntent);

            // Id 1 keeps local notifications apart from pushes, which use id 0, so neither
            // replaces the other.
            notificationManager.notify(1, builder.build());
        }
    }
}
