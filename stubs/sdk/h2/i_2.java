package h2;

import android.content.Context;

/** Stand-in for the ad SDK's banner AdView under its obfuscated name; b() loads an ad. */
public class i_2 extends ads.AdView {
    public i_2(Context context) {
        super(context);
    }

    public void b(g_2 request) {
        loadAd(request);
    }
}
