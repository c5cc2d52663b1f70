/*
 * Formats a wall-clock time and a delta as whole seconds, truncating, so 1999 ms gives 1.
 */
package app.ads;

import app.events.InstallClickEvent;

public final class TimingLog {
    public final InstallTrackingMap logger = new InstallTrackingMap(InstallClickEvent.parser());

    public static String formatTimeDelta(long wallClockMillis, long deltaMillis) {
        return "time=" + (wallClockMillis / 1000) + "&delta=" + (deltaMillis / 1000);
    }
}
