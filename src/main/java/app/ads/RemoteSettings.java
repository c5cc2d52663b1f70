/*
 * Holds settings pushed by the server and the times they were last received. Lookups read string
 * values from the internal preferences and parse them, falling back to the default when the value
 * is missing or unparsable. A server update rewrites the external and internal preference files,
 * records receive times in the default preferences, posts a refresh to the main thread and passes
 * each registered listener to AdTracker.
 */
package app.ads;

import android.os.Handler;

import ads.core.AdTracker;
import app.events.PrefEntry;
import app.events.PrefsUpdate;
import app.prefs.AppContextHolder;
import app.prefs.MainThread;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

import java.util.ArrayList;

public final class RemoteSettings {
    public final ArrayList listeners = new ArrayList();
    public final ConfigHolder syncer = new ConfigHolder(this);
    /**
     * Both times are volatile, so readers on other threads see the values written by
     * applyServerUpdate. Both start from their stored values.
     */
    public volatile long lutTime;
    public volatile long lastRecordTime;

    public RemoteSettings() {
        PrefsManager prefs = PrefsManager.instance;
        lutTime = prefs.defaultPrefs.get().getLong("remsetlut", 0);
        lastRecordTime = prefs.defaultPrefs.get().getLong("last_rec_prf", 0);
    }

    /**
     * Values are stored as strings, so an unparsable stored value such as "abc" returns defVal.
     */
    public static double getDouble(String key, double defVal) {
        PrefsManager prefs = PrefsManager.instance;
        String value = prefs.internalPrefs.get().getString(key, null);
        if (value != null) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                return defVal;
            }
        }
        return defVal;
    }

    /**
     * Runs the update checker against the application context. applyServerUpdate posts this to the
     * main thread after each update.
     */
    public static void refresh() {
        UpdateChecker checker = UpdateChecker.INSTANCE;
        android.content.Context ctx = AppContextHolder.get();
        checker.check(ctx, false);
    }

    public static int getInt(String key, int defVal) {
        PrefsManager prefs = PrefsManager.instance;
        String value = prefs.internalPrefs.get().getString(key, null);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Throwable e) {
                return defVal;
            }
        }
        return defVal;
    }

    /**
     * A missing key counts as 0, so the first call stores 1.
     */
    public static void incrementCount(String key) {
        PrefsManager prefsManager = PrefsManager.instance;
        PrefsFileStore defaultPrefs = prefsManager.defaultPrefs.get();
        PrefsEditor editor = new PrefsEditor(defaultPrefs);
        int existing = defaultPrefs.getInt(key, 0);
        editor.putInt(key, existing + 1);
        PrefsManager.applyEditor(editor);
    }

    public final void applyServerUpdate(PrefsUpdate waveUpdate) {
        PrefsUpdate update = waveUpdate;
        // A file is touched only when the update asks to clear it or carries entries for it.
        // Otherwise that store is left as it is.
        if ((update.hasExternalPref() && update.getClearExternalPrefs())
                || update.getExternalPrefCount() > 0) {
            PrefsManager pm = PrefsManager.instance;
            PrefsFileStore syncStore = pm.externalPrefs.get();
            PrefsEditor ext = new PrefsEditor(syncStore);
            if (update.hasExternalPref() && update.getClearExternalPrefs()) {
                ext.clear();
            }
            for (PrefEntry pe : update.getExternalPrefMap()) {
                // An entry flagged removeKey deletes its name, and any other entry stores its
                // value as a string.
                if (pe.hasRemoveKey() && pe.getRemoveKey()) {
                    ext.remove(pe.getName());
                } else {
                    ext.putString(pe.getName(), pe.getValue());
                }
            }
            PrefsManager.applyEditor(ext);
        }
        if ((update.hasInternalPref() && update.getClearInternalPrefs())
                || update.getInternalPrefCount() > 0) {
            PrefsManager pm = PrefsManager.instance;
            PrefsFileStore internalStore = pm.internalPrefs.get();
            PrefsEditor intl = new PrefsEditor(internalStore);
            if (update.hasInternalPref() && update.getClearInternalPrefs()) {
                intl.clear();
            }
            for (PrefEntry pe : update.getInternalPrefMap()) {
                if (pe.hasRemoveKey() && pe.getRemoveKey()) {
                    intl.remove(pe.getName());
                } else {
                    intl.putString(pe.getName(), pe.getValue());
                }
            }
            PrefsManager.applyEditor(intl);
        }
        PrefsManager pm = PrefsManager.instance;
        PrefsFileStore defaultStore = pm.defaultPrefs.get();
        // The receive time is recorded on every update. remsetlut advances only when the update
        // sets setLastUpdateTime, and both then hold the same timestamp.
        long now = lastRecordTime = System.currentTimeMillis();
        PrefsEditor recEdit = new PrefsEditor(defaultStore);
        recEdit.putLong("last_rec_prf", lastRecordTime);
        if (update.getSetLastUpdateTime()) {
            lutTime = now;
            recEdit.putLong("remsetlut", lutTime);
        }
        recEdit.apply();
        Handler h = MainThread.mainHandler;
        h.post(RemoteSettings::refresh);
        ArrayList snapshot;
        // Listeners are copied under their lock and passed to AdTracker outside it, so listeners
        // added meanwhile do not disturb the loop.
        synchronized (listeners) {
            snapshot = new ArrayList(listeners);
        }
        for (Object listener : snapshot) {
            AdTracker.track(listener);
        }
    }
}
