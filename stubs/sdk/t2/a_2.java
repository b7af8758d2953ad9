package t2;

import android.app.Activity;
import android.content.Context;

import h2.g_2;

import interstitial.InterstitialAd;

/** Stand-in for the ad SDK's InterstitialAd under its obfuscated name: b() loads, e() shows. */
public class a_2 extends InterstitialAd {
    public static void b(Context context, String adUnitId, g_2 request, b_2 callback) {
        load(context, adUnitId, request, callback);
    }

    public void e(Activity activity) {
        show(activity);
    }
}
