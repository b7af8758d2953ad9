package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for AppLovin's ad service: every load succeeds on the main looper. */
public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {
        }));
    }
}
