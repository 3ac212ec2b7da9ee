package com.applovin.impl.sdk.d;

/**
 * Stand-in for a set of an ad's stats (an ad service, not rebuilt here) that d records under the
 * keys e, f, u, v and w.
 */
public class e {
    private final long c, d, g, h;
    private final boolean b;

    public e(long c, long d, long g, long h, boolean b) {
        this.c = c;
        this.d = d;
        this.g = g;
        this.h = h;
        this.b = b;
    }

    public long c() {
        return c;
    }

    public long d() {
        return d;
    }

    public long g() {
        return g;
    }

    public long h() {
        return h;
    }

    public boolean b() {
        return b;
    }
}
