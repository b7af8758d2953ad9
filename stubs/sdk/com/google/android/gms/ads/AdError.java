package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdError (ads are a service, not rebuilt here). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /**
     * Only the message; the SDK's AdError gives JSON.
     */
    @Override
    public String toString() {
        return message;
    }
}
