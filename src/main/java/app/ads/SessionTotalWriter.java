/*
 * Persists the tracker's stored active milliseconds under sest_totta in the default preferences.
 * storedMillis is read when the writer runs, not when it is created, so a queued writer saves the
 * latest total.
 */
package app.ads;

import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

public final class SessionTotalWriter implements Runnable {
    public final ActiveTimeTracker task;

    public SessionTotalWriter(ActiveTimeTracker tracker) {
        task = tracker;
    }

    @Override
    public final void run() {
        PrefsManager pm = PrefsManager.instance;
        PrefsFileStore ps = pm.defaultPrefs.get();
        PrefsEditor editor = new PrefsEditor(ps);
        editor.putLong("sest_totta", task.storedMillis);
        PrefsManager.applyEditor(editor);
    }
}
