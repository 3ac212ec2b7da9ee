package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's error (an ad service, not rebuilt here): what a failed load or
 * display reports to its listener.
 */
public interface MaxError {
}
