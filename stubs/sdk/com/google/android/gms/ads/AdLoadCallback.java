package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdLoadCallback: hears a full-screen ad loaded or its load failed. */
public abstract class AdLoadCallback<AdT> {
    /**
     * Both are abstract here, unlike the SDK's empty defaults.
     */
    public abstract void onAdLoaded(AdT ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
