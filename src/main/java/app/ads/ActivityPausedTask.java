/*
 * Runnable for an activity pause: it drops the activity from the tracker's active set and, only
 * when that empties the set, adds the elapsed time through accumulate and stores now as the last
 * active time.
 */
package app.ads;

import android.app.Activity;
import android.os.SystemClock;

public final class ActivityPausedTask implements Runnable {
  public final Activity activity;
  public final ActiveTimeTracker tracker;

  public ActivityPausedTask(ActiveTimeTracker tracker, Activity activity) {
    this.activity = activity;
    this.tracker = tracker;
  }

  public void run() {
    synchronized (tracker) {
      // Emptiness is checked before and after the removal, so time is added only on the change
      // from some active to none; an empty set, or an activity absent from a non-empty set, leaves
      // the tracker unchanged.
      boolean changed = !tracker.activeKeys.isEmpty();
      tracker.activeKeys.remove(activity);
      if (!changed || !tracker.activeKeys.isEmpty()) {
        return;
      }
      String method = "Paused " + activity.getClass().getSimpleName();
      long elapsedRealtime = SystemClock.elapsedRealtime();
      tracker.accumulate(elapsedRealtime);
      tracker.lastElapsed = -1;
      tracker.lastActiveTime = elapsedRealtime;
    }
  }
}
