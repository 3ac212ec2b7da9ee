package com.applovin.impl.sdk;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's tracker of the activity in front (an ad service, not rebuilt here).
 */
public class a {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    /** The activity in front, or null. */
    public Activity a() {
        return activity;
    }
}
