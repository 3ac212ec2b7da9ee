package com.applovin.impl.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the ad SDK's device checks (an ad service, not rebuilt here).
 */
public class h {

    /** Whether the device is a tablet: its smallest screen width is 600 dp or more. */
    public static boolean a(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
