package com.applovin.impl.sdk.d;

import java.util.Map;

/**
 * Stand-in for the ad SDK's timer (an ad service, not rebuilt here): it answers the milliseconds
 * that the SDK holds for each load step, 0 for a step without one.
 */
public class g {
    private final Map<f, Long> stepTimes;

    public g(Map<f, Long> stepTimes) {
        this.stepTimes = stepTimes;
    }

    public long a(f step) {
        Long millis = stepTimes.get(step);
        return millis == null ? 0 : millis;
    }
}
