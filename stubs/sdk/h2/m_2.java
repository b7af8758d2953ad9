package h2;

/** Stand-in for the ad SDK's LoadAdError under its obfuscated name. */
public class m_2 extends ads.LoadAdError {
    public m_2(String message) {
        super(message);
    }
}
