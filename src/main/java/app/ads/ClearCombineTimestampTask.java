/*
 * Runnable that removes the "usrcmbtr_timestamp" preference, but only when the bundle is null. A
 * non-null bundle leaves it untouched. The edit is written only when the stored value is non-zero,
 * so an absent or zero value causes no preference write. The activity and tracking state are kept
 * but play no part in the decision.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import app.prefs.Prefs;
import app.prefs.PrefsEditor;
import app.prefs.PrefsManager;

import java.util.Objects;

public final class ClearCombineTimestampTask implements Runnable {
    public final Activity activity;
    public final Bundle bundle;
    public final TrackingState state;

    public ClearCombineTimestampTask(TrackingState trackingState, Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
        this.state = trackingState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        Bundle bundle = this.bundle;
        // The toString results are discarded, so these two calls do not affect the outcome.
        Objects.toString(activity);
        Objects.toString(bundle);
        if (bundle == null) {
            Prefs prefs = PrefsManager.instance.defaultPrefs.get();
            if (prefs.getLong("usrcmbtr_timestamp", 0L) != 0) {
                PrefsEditor prefsEditorEdit = new PrefsEditor(prefs);
                prefsEditorEdit.remove("usrcmbtr_timestamp");
                PrefsManager.setPrefs(prefsEditorEdit);
            }
        }
    }
}
