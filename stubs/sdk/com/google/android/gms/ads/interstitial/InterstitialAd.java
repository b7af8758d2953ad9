package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial ad (ads are a service, not rebuilt here). A load succeeds on the
 * main looper unless a test set loadFailure; show() puts up a plain dialog, and the content callback hears
 * it shown and, when the dialog is dismissed, dismissed.
 */
public class InterstitialAd {
    /** Set by a test's own call to make loads fail with this message; null lets them succeed. */
    public static String loadFailure;

    private FullScreenContentCallback contentCallback;

    /**
     * The ad unit id and request are ignored; the SDK fetches an ad for that unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(new InterstitialAd(), callback);
    }

    /** Hands the loaded ad to the callback on the main looper, or the failure a test set. */
    protected static <AdT> void deliver(AdT ad, AdLoadCallback<AdT> callback) {
        String failure = loadFailure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(failure));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /**
     * Shows a dialog, not an ad; closing that dialog is what reports the dismissal.
     */
    public void show(Activity activity) {
        FullScreenContentCallback callback = contentCallback;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("Full-screen ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
