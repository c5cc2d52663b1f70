/*
 * Handles the user coming back to an activity. It reads the stored "usrcmbtr_timestamp" to get the
 * time away, records the activity in the tracking state, and removes the timestamp so the same
 * absence isn't counted twice. Unless told to skip, it asks the auto-interstitial logic to try a
 * comeback interstitial with that elapsed time.
 */
package app.ads;

import android.app.Activity;

import java.util.Objects;

import app.events.ComebackTrigger;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

public final class UserComebackTask implements Runnable {
  public final Activity activity;
  public final boolean skipEvent;
  public final TrackingState tracker;

  public UserComebackTask(TrackingState tracker, Activity activity, boolean skipEvent) {
    this.activity = activity;
    this.skipEvent = skipEvent;
    this.tracker = tracker;
  }

  @Override
  public final void run() {
    TrackingState tracking = tracker;
    Activity activity = this.activity;
    boolean skipEvent = this.skipEvent;
    String activityName = Objects.toString(activity);
    PrefsManager manager = PrefsManager.instance;
    long timeSinceComeback = 0L;
    long lastPauseTime = manager.prefs.getStore().getLong("usrcmbtr_timestamp", 0L);
    if (lastPauseTime != 0L) {
      // For example, a stored time of 100000 and a current time of 160000 give 60000 ms. With no
      // stored time, the value stays 0.
      timeSinceComeback = System.currentTimeMillis() - lastPauseTime;
    }
    tracking.keys.add(activity);
    PrefsFileStore store = manager.prefs.getStore();
    // Removed only when present, which avoids an empty prefs write on every call.
    if (store.getLong("usrcmbtr_timestamp", 0L) != 0L) {
      PrefsEditor editor = new PrefsEditor(store);
      editor.remove("usrcmbtr_timestamp");
      PrefsManager.applyEditor(editor);
    }
    if (!skipEvent) {
      AutoInterstitials.instance.tryShowInterstitial(activity, ComebackTrigger.USER_COMEBACK, new ComebackCondition(timeSinceComeback));
    }
  }
}
