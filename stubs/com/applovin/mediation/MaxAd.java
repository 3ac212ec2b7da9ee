package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's loaded ad (an ad service, not rebuilt here). No ad ever loads, so
 * nothing creates one; the listeners only name the type.
 */
public interface MaxAd {
}
