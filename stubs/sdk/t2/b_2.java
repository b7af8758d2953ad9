package t2;

import ads.LoadAdError;

import h2.m_2;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

/** Stand-in for the ad SDK's InterstitialAdLoadCallback under its obfuscated name: b() loaded, a() failed. */
public abstract class b_2 extends InterstitialAdLoadCallback {
    public void b(Object ad) {
        b((a_2) ad);
    }

    public void b(a_2 ad) {
    }

    public abstract void a(m_2 loadAdError);

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        b((Object) new a_2());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        a((m_2) loadAdError);
    }
}
