package com.applovin.impl.sdk.d;

/**
 * Stand-in for the ad SDK's timed load steps (an ad service, not rebuilt here): b, the delay
 * before the ad load; d, the ad load itself.
 */
public enum f {
    b, d
}
