package theme;

/** Timing of the rate-the-app request, the ad refresh and the app lock. */
public final class ReviewPolicy {
    /** Days after installation before the rate request may first show. */
    public static final int delayDays = 3;
    /** Days between two rate requests. */
    public static final int intervalDays = 7;
    /** Milliseconds between two banner refreshes. */
    public static final long AD_REFRESH_INTERVAL = 60 * 1000L;
    /** Minutes in the background after which the lock screen is shown again. */
    public static final int LOCK_TIMEOUT_MINUTES = 5;

    private ReviewPolicy() {
    }
}
