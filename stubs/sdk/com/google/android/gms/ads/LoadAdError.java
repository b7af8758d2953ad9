package com.google.android.gms.ads;

/** Stand-in for the ad SDK's LoadAdError: the error a failed ad load reports. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
