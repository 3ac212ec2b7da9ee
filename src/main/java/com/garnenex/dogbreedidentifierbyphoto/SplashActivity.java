/*
 * Shows a splash screen that, all within onCreate, plays a one-shot frame animation, records
 * today's date in private preferences and schedules a daily 9:00 broadcast to AlarmReceiver. It
 * then opens MainActivity, either after a 3000 ms delay posted through a Handler or at once when
 * MainActivity's static exitRequested flag is set. The Handler links onCreate and onDestroy:
 * onDestroy clears it, so a splash closed early never starts MainActivity.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnenex.dogbreedidentifierbyphoto.env.AlarmReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImage;
    AnimationDrawable splashAnimation;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and the posted runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splashAnimIV);
        splashAnimation = new AnimationDrawable();
        // Frame durations are in milliseconds. 9 frames at 48, 22 at 40 and 24 at 50 give 55
        // frames and 432 + 880 + 1200 = 2512 ms, which ends before the 3000 ms hand-over below.
        // Frames play in the order of these calls, and the skipped resource numbers do not appear
        // in the sequence.
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_01), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_02), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_03), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_04), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_05), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_06), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_07), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_08), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_09), 48);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_12), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_13), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_14), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_16), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_17), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_18), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_20), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_21), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_22), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_23), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_24), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_25), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_26), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_27), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_29), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_30), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_31), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_34), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_35), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_36), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_37), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_38), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_40), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_41), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_42), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_43), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_44), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_45), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_46), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_47), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_49), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_50), 40);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_51), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_53), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_54), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_55), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_57), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_58), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_59), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_61), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_62), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_63), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_64), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_65), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_66), 50);
        splashAnimation.addFrame(getResources().getDrawable(R.drawable.anim_67), 50);

        // One-shot makes the animation stop on its last frame instead of looping.
        splashAnimation.setOneShot(true);
        splashImage.setImageDrawable(splashAnimation);
        splashAnimation.start();

        Calendar cal = Calendar.getInstance();
        String pattern = "dd-MM-yyyy";
        DateFormat df = new SimpleDateFormat(pattern);
        // The same Calendar is reused below for the alarm time, so the date must be formatted
        // before its hour fields change. The pattern gives a zero-padded day, month and four-digit
        // year separated by dashes, using the default locale.
        String date = df.format(cal.getTime());

        // Overwrites the value under key noti in the noticheck preferences on every launch; apply
        // writes it to disk in the background and returns at once.
        SharedPreferences sp = getSharedPreferences("noticheck", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("noti", date); //key,value
        editor.apply();


        // NOTIFICATION
        cal.set(Calendar.HOUR_OF_DAY, 9);
        // Together with the hour set just above, this moves the trigger to 9:00:00 of the current
        // day; milliseconds keep their current value.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Prints the computed trigger time to standard output, which Android routes to logcat.
        System.out.println(cal.getTime());

        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras.
        // From Android 12 (API S) every PendingIntent must also state its mutability, so
        // FLAG_IMMUTABLE is added there.
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and the same target intent make each launch produce an equal
        // PendingIntent, so setRepeating below replaces the earlier alarm rather than adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                pendingIntentFlags);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats once a day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        // NOTIFICATION

        if (!MainActivity.exitRequested) {
            // The 3000 ms delay lets the 2512 ms animation finish before MainActivity opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the splash from the back stack, so Back from MainActivity
                    // does not return to it.
                    finish();
                }
            }, 3000);
        } else {
            // With exitRequested set, the splash skips the wait and hands over straight away; the
            // animation and alarm setup above have still run.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Back during the splash destroys it; the pending hand-over to MainActivity is dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
