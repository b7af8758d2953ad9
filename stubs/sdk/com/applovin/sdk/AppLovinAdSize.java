package com.applovin.sdk;

/** Stand-in for AppLovin's AppLovinAdSize. */
public enum AppLovinAdSize {
    BANNER, INTERSTITIAL
}
