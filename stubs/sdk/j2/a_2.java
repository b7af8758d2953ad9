package j2;

import android.app.Activity;
import android.content.Context;

import ads.LoadAdError;

import h2.g_2;
import h2.m_2;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

/**
 * Stand-in for the ad SDK's AppOpenAd under its obfuscated name (ads are a service, not rebuilt here): a
 * full-screen ad loaded and shown like the interstitial stand-in. b() loads, c() shows.
 */
public class a_2 extends InterstitialAd {
    public static void b(Context context, String adUnitId, g_2 request, int orientation, a_3 callback) {
        load(context, adUnitId, request, callback);
    }

    public void c(Activity activity) {
        show(activity);
    }

    /** The app open ad's load callback: b() loaded, a() failed. */
    public abstract static class a_3 extends InterstitialAdLoadCallback {
        public abstract void b(Object ad);

        public abstract void a(m_2 loadAdError);

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            b(new a_2());
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            a((m_2) loadAdError);
        }
    }
}
