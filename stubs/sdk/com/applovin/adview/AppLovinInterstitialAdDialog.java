package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;

/** Stand-in for AppLovin's interstitial dialog. */
public interface AppLovinInterstitialAdDialog {
    void setAdClickListener(AppLovinAdClickListener listener);

    void show();
}
