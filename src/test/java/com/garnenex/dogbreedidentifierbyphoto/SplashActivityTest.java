/*
 * Robolectric tests of the splash screen launched as the app's entry activity. On a normal start
 * it stores today's date, schedules a daily alarm aimed at AlarmReceiver and opens MainActivity
 * after 3000 ms. When MainActivity.exitRequested is set, it opens MainActivity at once.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garnenex.dogbreedidentifierbyphoto.env.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void reset() {
        // The flag is static, so without this reset a true value would carry into later tests in
        // the same JVM.
        MainActivity.exitRequested = false;
    }

    @Test
    public void launcherStartSetsReminderAndOpensHomeAfterThreeSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        // Checks that the manifest makes SplashActivity the launch entry, then starts the activity
        // with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The noticheck preferences hold, under noti, the day the reminder was set, formatted as
        // dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                app.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every day, and its PendingIntent targets AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The paused looper advances 2900 ms and nothing starts yet; the next 100 ms reaches the
        // 3000 ms mark, when MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Feeds the started intent into MainActivity to check that the home screen comes up with
        // the scan button visible.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.scanBtn).getVisibility());
    }

    @Test
    public void exitRequestedOpensHomeAtOnce() {
        MainActivity.exitRequested = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No looper idling is needed here: the intent is already started during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
