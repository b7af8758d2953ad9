package h2;

/** Stand-in for the ad SDK's AdError under its obfuscated name (ads are a service, not rebuilt here). */
public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
