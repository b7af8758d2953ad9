package h2;

/** Stand-in for the ad SDK's AdRequest under its obfuscated name; a_2 is its builder. */
public class g_2 extends ads.AdRequest {
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
