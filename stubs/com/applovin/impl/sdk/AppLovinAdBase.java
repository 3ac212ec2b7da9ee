package com.applovin.impl.sdk;

/**
 * Stand-in for the ad SDK's base ad (an ad service, not rebuilt here): what its fetch took.
 */
public class AppLovinAdBase {
    private final long fetchLatencyMillis;
    private final long fetchResponseSize;

    public AppLovinAdBase(long fetchLatencyMillis, long fetchResponseSize) {
        this.fetchLatencyMillis = fetchLatencyMillis;
        this.fetchResponseSize = fetchResponseSize;
    }

    public long getFetchLatencyMillis() {
        return fetchLatencyMillis;
    }

    public long getFetchResponseSize() {
        return fetchResponseSize;
    }
}
