/*
 * Restores an activity from a bundle on a later run. If the activity is already gone, or
 * ActivityRestorer.restore returns false, it instead calls AppBrainActivity.f with the same
 * activity and bundle.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import app.prefs.MainThread;

import com.appbrain.AppBrainActivity;

public final class ActivityLauncher implements Runnable {
    public final Activity activity;
    public final Bundle bundle;

    public ActivityLauncher(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        Bundle bundle = this.bundle;
        // The restore step is skipped for a gone activity because of the short-circuit.
        if (MainThread.isActivityGone(activity) || !ActivityRestorer.restore(activity, bundle)) {
            AppBrainActivity.f(activity, bundle);
        }
    }
}
