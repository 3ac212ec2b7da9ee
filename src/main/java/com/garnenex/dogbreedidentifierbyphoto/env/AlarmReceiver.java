/*
 * Posts a reminder notification each time the broadcast arrives, unless the "noti" string in the
 * "noticheck" preferences is set. If that flag is set, it is cleared instead of notifying, so one
 * set flag skips exactly one reminder. Posting a reminder creates the "defaultrs" channel on Oreo
 * and later, builds a tap intent that opens MainActivity, and posts the notification under an ID
 * that then grows by one.
 */
package com.garnenex.dogbreedidentifierbyphoto.env;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garnenex.dogbreedidentifierbyphoto.MainActivity;
import com.garnenex.dogbreedidentifierbyphoto.R;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Starts at 100 and grows by one after each post from this instance, so successive reminders
     * from the same instance get separate IDs and do not replace each other.
     */
    int notificationId = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AlarmReceiver", "AlarmReceiver :::::");

        long when = System.currentTimeMillis();

        SharedPreferences preferences = context.getSharedPreferences("noticheck", Context.MODE_PRIVATE);

        // A missing flag means a reminder should be shown; any stored value suppresses this one.
        if (preferences.getString("noti", null) == null) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);


            // On Oreo and later a notification is not shown without a channel, so the channel is
            // registered before posting, and registering an existing ID again does not duplicate
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("defaultrs", "English Horoscope Reminder", NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                channel.setDescription("English Horoscope Daily Reinder");
                notificationManager.createNotificationChannel(channel);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent;
            // On Android 12 and later a PendingIntent must declare its mutability. Request code 0
            // with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The channel ID must match the one registered above.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "defaultrs");
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText("Identify dogs breeds around you using Dog Scanner app, Tap to Start");
            notificationBuilder.setStyle(bigText);
            notificationBuilder.setSound(defaultSound);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setLargeIcon(largeIcon);
            // Priority only takes effect below Oreo; on newer versions the channel's
            // IMPORTANCE_HIGH governs.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setWhen(when);
            notificationBuilder.setContentIntent(contentIntent);
            // Values alternate between wait and vibrate in milliseconds: wait 1000, vibrate 1000,
            // wait 1000, vibrate 1000, wait 1000.
            notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            notificationId = notificationId + 1;
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            // Putting null removes the key, so the next broadcast posts a reminder again.
            editor.putString("noti", null);
            editor.commit();
        }

    }
}
