/*
 * Asks the shared auto-interstitial logic to try an interstitial for the activity that just
 * started, tagged with the activity-started trigger and a start condition built from that
 * activity.
 */
package app.ads;

import android.app.Activity;

import app.events.ComebackTrigger;

public final class ActivityStartedTask implements Runnable {
  public final Activity activity;

  public ActivityStartedTask(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
   AutoInterstitials.instance.tryShowInterstitial(
        activity, ComebackTrigger.ACTIVITY_STARTED, new ActivityStartCondition(activity, true));
  }
}
