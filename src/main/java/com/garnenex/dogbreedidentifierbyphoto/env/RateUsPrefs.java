/*
 * Stores whether the rate-us flow has finished, as a boolean in a preferences file named after the
 * app_name string. The constructor fills the shared static fields, so an instance must be created
 * before either static method is called.
 */
package com.garnenex.dogbreedidentifierbyphoto.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnenex.dogbreedidentifierbyphoto.R;

public class RateUsPrefs {
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    public RateUsPrefs(final Context context) {
        // Each construction reassigns both static fields for every caller, and the last context
        // passed wins.
        preferences = context.getSharedPreferences(context.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static boolean isRateUsFinished() {
        // Returns false until the flag has been stored.
        return preferences.getBoolean("set_RateUsFinish", false);
    }

    public static void setRateUsFinished(boolean value) {
        editor.putBoolean("set_RateUsFinish", value);
        // commit writes synchronously, so the value is on disk before this returns.
        editor.commit();
    }
}
