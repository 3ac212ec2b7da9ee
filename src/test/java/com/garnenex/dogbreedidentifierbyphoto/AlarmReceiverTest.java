/*
 * Calls the alarm receiver directly with an empty intent and checks its two outcomes, which depend
 * on the "noti" entry in the "noticheck" preferences. With no entry, it posts one reminder on the
 * "defaultrs" channel, and tapping the reminder opens MainActivity. With the entry set, it removes
 * the entry and posts nothing, so the next alarm posts a reminder again.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnenex.dogbreedidentifierbyphoto.env.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file whose "noti" entry decides the outcome; Robolectric empties it
     * between tests.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void postsReminderWhenNotiIsUnset() {
        new AlarmReceiver().onReceive(app, new Intent());

        assertEquals(1, notifications.size());
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals("defaultrs", reminder.getChannelId());
        // getSavedIntent recovers the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void clearsNotiAndPostsNothingWhenItIsSet() {
        // commit writes synchronously, so the entry is in place before onReceive reads it.
        prefs.edit().putString("noti", "16-12-2026").commit();

        new AlarmReceiver().onReceive(app, new Intent());

        assertEquals(0, notifications.size());
        assertFalse(prefs.contains("noti"));
        // The second alarm posting a reminder confirms the first alarm really cleared the entry.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(1, notifications.size());
    }
}
