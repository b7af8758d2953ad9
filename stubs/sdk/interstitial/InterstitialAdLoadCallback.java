package interstitial;

import ads.LoadAdError;

/** Stand-in for the ad SDK's InterstitialAdLoadCallback. */
public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(InterstitialAd ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
