package interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequest;

import h2.l_2;
import h2.m_2;

/**
 * Stand-in for the ad SDK's interstitial ad (ads are a service, not rebuilt here). A load succeeds on the
 * main looper unless a test set loadFailure; show() puts up a plain dialog, and the content callback hears
 * it shown and, when the dialog is dismissed, dismissed.
 */
public class InterstitialAd {
    /** Set by a test's own call to make loads fail with this message; null lets them succeed. */
    public static String loadFailure;

    private l_2 contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        String failure = loadFailure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                callback.onAdLoaded(new InterstitialAd());
            } else {
                callback.onAdFailedToLoad(new m_2(failure));
            }
        });
    }

    public void setFullScreenContentCallback(l_2 callback) {
        contentCallback = callback;
    }

    public void show(Activity activity) {
        l_2 callback = contentCallback;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("Full-screen ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.b();
        });
        dialog.show();
        if (callback != null) callback.e();
    }
}
