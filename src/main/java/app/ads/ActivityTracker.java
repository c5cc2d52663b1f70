/*
 * Relays Android activity lifecycle callbacks to the parts of a shared SessionTracker. Creation
 * and start go to its toggle and tracking objects, resume and pause go to its active object, and
 * stop goes to tracking only. Save-state and destroy do nothing.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final SessionTracker sessionTracker;

    public ActivityTracker(SessionTracker sessionTracker) {
        this.sessionTracker = sessionTracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        sessionTracker.markActivity(activity, true);
        // An ad is offered only when the activity is created with no saved state and
        // ActivityUtils.isChangingConfig returns false, so recreation from a saved bundle does not
        // trigger one. markActivity runs first in every case.
        if (bundle == null && !ActivityUtils.isChangingConfig(activity)) {
            sessionTracker.toggle.showAd(activity);
        }
        sessionTracker.tracking.onActivityCreated(activity, bundle);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        sessionTracker.toggle.showPending(activity);
        sessionTracker.tracking.onActivityStarted(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        sessionTracker.active.onActivityResumed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        sessionTracker.active.onActivityPaused(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        sessionTracker.tracking.onActivityStopped(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
