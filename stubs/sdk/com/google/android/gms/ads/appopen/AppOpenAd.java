package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Stand-in for the ad SDK's AppOpenAd (ads are a service, not rebuilt here): a full-screen ad loaded and
 * shown like the interstitial stand-in.
 */
public class AppOpenAd extends InterstitialAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * Ignores the unit id and orientation and loads as the interstitial does.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        deliver(new AppOpenAd(), callback);
    }

    /** The app open ad's load callback. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
