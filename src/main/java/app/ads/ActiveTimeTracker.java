/*
 * Tracks app usage time in three counters: a session total, an in-memory total, and a persisted
 * running total that is read from preferences only when first needed. The synchronized report
 * method adds time only while active is set and activeKeys is non-empty, and delegates the adding
 * to accumulate. With no keys and a long idle gap, report zeroes the in-memory counters instead.
 * accumulate fires one-shot counters as the stored total crosses 5 minutes and 1 hour, and hands
 * persistence to a background writer. report then copies all three values into the given
 * UsageStatsBuilder.
 */
package app.ads;

import android.os.SystemClock;

import app.api.EventCounters;
import app.events.UsageStatsBuilder;
import app.prefs.BackgroundLoader;
import app.prefs.PrefsManager;
import app.prefs.TaskQueue;

import java.util.HashSet;

public final class ActiveTimeTracker {
    public final TaskQueue tracker;
    public final HashSet activeKeys;

    public volatile boolean active;

    public long sessionMillis;
    public long totalMillis;

    public volatile long storedMillis;

    public long lastElapsed;
    public long lastActiveTime;

    public ActiveTimeTracker() {
        this.activeKeys = new HashSet();
        this.tracker = new TaskQueue();
        // -1 marks storedMillis as not yet loaded, and lastElapsed and lastActiveTime as having no
        // reading yet.
        this.storedMillis = -1L;
        this.lastElapsed = -1L;
        this.lastActiveTime = -1L;
    }

    public final void accumulate(long elapsedRealtime) {
        // Elapsed time since the previous call. If lastElapsed is still -1, the delta becomes
        // elapsedRealtime plus one.
        long deltaMillis = elapsedRealtime - this.lastElapsed;
        this.totalMillis += deltaMillis;

        // The stored total is read from preferences only once, on the first call. After that the
        // in-memory value stays ahead of the preference.
        if (this.storedMillis < 0) {
            this.storedMillis = PrefsManager.instance
                    .defaultPrefs.get().getLong("sest_totta", 0L);
        }

        long oldStored = this.storedMillis;
        this.storedMillis += deltaMillis;
        long newStored = this.storedMillis;

        // Each threshold fires only on the call that crosses it. For example, stored 290000 plus a
        // delta of 20000 gives 310000, which passes 300000 (5 minutes) and counts active_5m once;
        // later calls start at or above 300000 and skip it.
        if (oldStored < 300_000L && newStored >= 300_000L) {
            EventCounters.get().count("active_5m", 1);
        }
        if (oldStored < 3_600_000L && newStored >= 3_600_000L) {
            EventCounters.get().count("active_1h", 1);
        }

        // Persistence runs on the background executor, so the preference write does not block the
        // caller.
        BackgroundLoader.executor.execute(new SessionTotalWriter(this));

        // Updated last, so the next call measures only the time after this one.
        this.lastElapsed = elapsedRealtime;
    }

    public final synchronized void report(UsageStatsBuilder statsBuilder) {
        if (!this.active) {
            return;
        }

        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!this.activeKeys.isEmpty()) {
            accumulate(elapsedRealtime);
        } else if (this.lastActiveTime != -1 &&
                this.lastActiveTime < elapsedRealtime - 1_800_000L) {
            this.sessionMillis = 0L;
            this.totalMillis = 0L;
        }

        // The current values are copied whether or not anything was added on this call.
        statsBuilder.setSessionMillis(this.sessionMillis);
        statsBuilder.setTotalMillis(this.totalMillis);
        statsBuilder.setStoredMillis(this.storedMillis);
    }
}
