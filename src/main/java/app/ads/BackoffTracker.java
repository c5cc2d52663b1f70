/*
 * Tracks a retry delay for each key that doubles on each repeat touch. Before that, any entry idle
 * for longer than its delay plus 30 minutes is pruned.
 */
package app.ads;

import android.os.SystemClock;

import java.util.Iterator;

public final class BackoffTracker {
    public final BackoffMap entries = new BackoffMap();

    public final synchronized void touch(Object key) {
        for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); ) {
            BackoffState state = (BackoffState) iterator.next();
            // With 1800000 ms (30 minutes) of grace, an entry with lastTime 0 and delay 1000 ms is
            // dropped once elapsed time passes 1801000.
            if (SystemClock.elapsedRealtime() > state.lastTime + state.delayMillis + 1800000L) {
                iterator.remove();
            }
        }
        BackoffState state = (BackoffState) entries.remove(key);
        if (state == null) {
            state = new BackoffState();
        } else {
            state.lastTime = SystemClock.elapsedRealtime();
            // Doubling stops once the delay exceeds 128000 ms, so the delay never grows past
            // 256000 ms.
            if (state.delayMillis <= 128000L) {
                state.delayMillis = state.delayMillis * 2;
            }
        }
        entries.put(key, state);
    }
}
