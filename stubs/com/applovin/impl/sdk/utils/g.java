package com.applovin.impl.sdk.utils;

import android.os.Build;

/**
 * Stand-in for the ad SDK's Android version checks (an ad service, not rebuilt here).
 */
public class g {

    /** Whether this is Android 7.0 (API 24), which brought multi-window mode, or later. */
    public static boolean f() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
