package com.applovin.impl.sdk;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.sdk.d.c;
import com.applovin.impl.sdk.d.f;
import com.applovin.impl.sdk.d.g;

import java.util.Map;

/**
 * Stand-in for the ad SDK's core object (an ad service, not rebuilt here): it holds what the
 * stats tracker d reads, the app's context, when the SDK started, the times of its load steps, the
 * event service and the activity in front.
 */
public class n {
    private final Context context;
    private final long startedAtMillis = System.currentTimeMillis();
    private final g timer;
    private final c eventService = new c();
    private final a activityTracker;

    public n(Context context, Map<f, Long> stepTimes, Activity currentActivity) {
        this.context = context;
        this.timer = new g(stepTimes);
        this.activityTracker = new a(currentActivity);
    }

    /** The timer of the SDK's load steps. */
    public g T() {
        return timer;
    }

    /** The event service that d's stats go through. */
    public c ac() {
        return eventService;
    }

    /** When the SDK started, in epoch milliseconds. */
    public long O() {
        return startedAtMillis;
    }

    /** The app's context. */
    public Context L() {
        return context;
    }

    /** The tracker of the activity in front. */
    public a af() {
        return activityTracker;
    }
}
