/*
 * Records an activity as resumed in a shared ActiveTimeTracker and starts or continues a usage
 * session. Under the tracker's lock the activity joins the active set. Only the first active
 * activity stamps a new elapsed-time baseline and clears the inactive marker. The wall-clock
 * session start is reset when none exists yet or when the last inactive period began more than 30
 * minutes ago.
 */
package app.ads;

import android.app.Activity;
import android.os.SystemClock;

public final class ActivityResumeRunnable implements Runnable {
    public final Activity activity;
    public final ActiveTimeTracker tracker;

    public ActivityResumeRunnable(ActiveTimeTracker timeTracker, Activity activity) {
        this.activity = activity;
        this.tracker = timeTracker;
    }

    @Override
    public final void run() {
        ActiveTimeTracker tracker = this.tracker;
        Activity activity = this.activity;
        synchronized (tracker) {
            boolean wasEmpty = tracker.activeKeys.isEmpty();
            tracker.activeKeys.add(activity);
            if (wasEmpty) {
                long now = SystemClock.elapsedRealtime();
                long startMillis = tracker.sessionMillis;
                // A sessionMillis of zero means no session has started, so the else branch opens
                // one.
                if (startMillis != 0) {
                    // A new session starts after 30 minutes without an active activity
                    long lastActiveTime = tracker.lastActiveTime;
                    // A lastActiveTime of -1 means no inactive period is recorded, so the session
                    // is kept. Example: now 4,000,000 ms and last active at 2,000,000 ms gives a
                    // gap of 2,000,000, which is over 1,800,000, so a new session starts.
                    if (lastActiveTime != -1 && lastActiveTime < now - 1800000L) {
                        tracker.sessionMillis = System.currentTimeMillis();
                        tracker.totalMillis = 0L;
                    }
                } else {
                    tracker.sessionMillis = System.currentTimeMillis();
                    tracker.totalMillis = 0L;
                }
                "Resumed ".concat(activity.getClass().getSimpleName());
                tracker.lastElapsed = now;
                tracker.lastActiveTime = -1L;
            }
        }
    }
}
