package h2;

import android.content.Context;

/** Stand-in for the ad SDK's AdSize under its obfuscated name; a() is the adaptive banner size. */
public class h_2 extends ads.AdSize {
    private h_2(int width, int height) {
        super(width, height);
    }

    public static h_2 a(Context context, int width) {
        return new h_2(width, adaptiveHeight(width));
    }
}
