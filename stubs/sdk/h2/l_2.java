package h2;

/** Stand-in for the ad SDK's FullScreenContentCallback (obfuscated): b dismissed, c failed to show, e shown. */
public abstract class l_2 {
    public abstract void b();

    public abstract void c(b_2 adError);

    public abstract void e();
}
