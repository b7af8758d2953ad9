package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for AppLovin's AppLovinInterstitialAd: its dialog's show() puts up a plain dialog. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            // Drops the listener, so adClicked never fires here.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void show() {
                new AlertDialog.Builder(context).setTitle("AppLovin ad").setPositiveButton("Close", null).show();
            }
        };
    }
}
