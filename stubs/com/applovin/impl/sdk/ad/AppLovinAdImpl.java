package com.applovin.impl.sdk.ad;

import com.applovin.impl.sdk.AppLovinAdBase;

/**
 * Stand-in for the ad SDK's ad (an ad service, not rebuilt here): where it came from and when it
 * was created (0 when unknown).
 */
public class AppLovinAdImpl extends AppLovinAdBase {

    /** Where an ad came from. */
    public enum Source {
        NETWORK, CACHE
    }

    private final Source source;
    private final long createdAtMillis;

    public AppLovinAdImpl(Source source, long createdAtMillis, long fetchLatencyMillis, long fetchResponseSize) {
        super(fetchLatencyMillis, fetchResponseSize);
        this.source = source;
        this.createdAtMillis = createdAtMillis;
    }

    public Source getSource() {
        return source;
    }

    public long getCreatedAtMillis() {
        return createdAtMillis;
    }
}
