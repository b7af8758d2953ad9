package com.applovin.sdk;

/** Stand-in for AppLovin's ad (the AppLovin SDK is an ad service, not rebuilt here). */
public interface AppLovinAd {
}
