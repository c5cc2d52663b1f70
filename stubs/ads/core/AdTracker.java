// Stand-in for the ad SDK's impression tracker: with no ad network there is nothing to report.
package ads.core;

public class AdTracker {

    public static void track(Object trackingInfo) {
    }
}
