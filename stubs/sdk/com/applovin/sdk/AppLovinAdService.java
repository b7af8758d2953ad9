package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for AppLovin's ad service: every load succeeds on the main looper; the listener may be null. */
public class AppLovinAdService {
    /**
     * The size is ignored.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.adReceived(new AppLovinAd() {
            });
        });
    }
}
