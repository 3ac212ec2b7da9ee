package com.applovin.impl.sdk.d;

/**
 * Stand-in for the ad SDK's stat keys (an ad service, not rebuilt here); d says what each one
 * records.
 */
public enum b {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y
}
