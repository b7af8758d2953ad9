package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdSize;

/** Stand-in for AppLovin's banner view: a plain view that says it is an ad once one is loaded. */
public class AppLovinAdView extends TextView {
    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(144, 202, 249));
        setTextColor(Color.BLACK);
    }

    /**
     * Only sets a label; no ad is fetched.
     */
    public void loadNextAd() {
        setText("AppLovin ad");
    }
}
