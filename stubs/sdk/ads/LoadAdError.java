package ads;

/** Stand-in for the ad SDK's LoadAdError: the error a failed ad load reports. */
public class LoadAdError extends h2.b_2 {
    public LoadAdError(String message) {
        super(message);
    }
}
