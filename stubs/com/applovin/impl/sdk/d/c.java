package com.applovin.impl.sdk.d;

import android.util.Log;

import com.applovin.impl.sdk.AppLovinAdBase;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's event service (an ad service, not rebuilt here). There is no stats
 * server here: each batch that a builder flushes is written to the log under the tag "AdStats".
 */
public class c {

    /** A builder of one ad's stats. */
    public a a(AppLovinAdBase ad) {
        return new a(ad);
    }

    public static class a {
        private final AppLovinAdBase ad;
        private final Map<b, Long> stats = new EnumMap<>(b.class);

        a(AppLovinAdBase ad) {
            this.ad = ad;
        }

        public synchronized a a(b stat, long value) {
            stats.put(stat, value);
            return this;
        }

        /** Records that the stat happened. */
        public synchronized a a(b stat) {
            return a(stat, 1);
        }

        /** Flushes the stats collected since the last flush. */
        public synchronized void a() {
            if (!stats.isEmpty()) {
                Log.i("AdStats", ad + " " + stats);
                stats.clear();
            }
        }
    }
}
