/*
 * Retry backoff state: a start time on the elapsed-realtime clock and a delay that begins at 2000
 * ms.
 */
package app.ads;

import android.os.SystemClock;

public final class BackoffState {
    public long lastTime = SystemClock.elapsedRealtime();
    public long delayMillis = 2000;
}
