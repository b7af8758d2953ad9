package com.google.android.gms.ads;

/** Stand-in for the ad SDK's FullScreenContentCallback: what a full-screen ad tells while it is shown. */
public abstract class FullScreenContentCallback {
    /**
     * All three are abstract here, unlike the SDK's empty defaults.
     */
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
