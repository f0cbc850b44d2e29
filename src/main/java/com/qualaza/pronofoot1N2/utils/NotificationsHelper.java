/*
 * Posts a notification that opens a given activity when tapped, and on API 26 and above creates
 * its channel first. sendNotification builds the PendingIntent and the notification, then posts it
 * under the given ID, so a later call with the same ID replaces the earlier notification.
 */
package com.qualaza.pronofoot1N2.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.qualaza.pronofoot1N2.R;

public class NotificationsHelper {

    public static void sendNotification(int notificationID, Context context, Class activity, String title, String body, String channel) {
        Intent intent = new Intent(context, activity);
        // Request code 0 and an intent without extras make repeated calls for the same activity
        // match one PendingIntent, which the system reuses.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "";
        // Channels exist only from API 26, and below that level NotificationCompat ignores the
        // channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(context, channel);
        }
        Notification n = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_pronofoot_2) // notification icon
                .setContentTitle(title) // title for notification
                .setContentText(body)// message for notification
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent) // set PendingIntent into notification
                .setLocalOnly(true)
                .setAutoCancel(true)
                .setProgress(0, 0, false)
                .setLights(Color.GREEN, 500, 500)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .build(); // finally build notification
        // The notification is already built when a missing manager ends the call, so nothing is
        // posted.
        if (notificationManager == null)
            return;
        notificationManager.notify(notificationID, n);
    }

    /**
     * Returns the channel argument unchanged as the ID to build with. Re-creating an existing
     * channel ID doesn't reset its light, sound or visibility, so changes to those settings below
     * reach only installs that don't have the channel yet.
     */
    public static String createNotificationChannel(Context context, String channel){
        String channelName = "Pronofoot 1N2";
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(channel,
                channelName, NotificationManager.IMPORTANCE_HIGH);
// Sets the color of the notification lights
        androidChannel.setLightColor(Color.BLUE);
        // This overrides the IMPORTANCE_HIGH given to the constructor. A low-importance channel
        // makes no sound, so on API 26 and above the builder's DEFAULT_SOUND has no effect.
        androidChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
// Sets visibility on lock screen to private.
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        androidChannel.setSound(null, null);
        // Get the Manager to manage Notifications
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// Pass the Channel to System
        if (manager != null) {
            manager.createNotificationChannel(androidChannel);
        }
        return channel;
    }

}
