/*
 * Editor that writes straight into a PrefsFileStore's in-memory maps under the store's lock, then
 * schedules a save shortly afterwards. Ints, floats and booleans all go into the long map and
 * strings into the string map; string sets are rejected. apply and commit only count the save and
 * post one PrefsWriteTask after 100 ms when no write is already pending, so a burst of edits
 * collapses into a single write.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Implementation of {@link SharedPreferences.Editor} for a {@link PrefsFileStore}.
 */
public final class PrefsEditor implements SharedPreferences.Editor {

    public final PrefsFileStore prefs;

    public PrefsEditor(PrefsFileStore prefsFileStore) {
        prefs = prefsFileStore;
    }

    @Override
    public SharedPreferences.Editor putString(String str, String str2) {
        synchronized (prefs) {
            // Readers see a change as soon as this returns, before any apply; no staged batch
            // exists that could be discarded.
            prefs.stringValues.put(str, str2);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String str, Set set) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor putInt(String str, int i) {
        synchronized (prefs) {
            prefs.longValues.put(str, (long) i);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String str, long j) {
        synchronized (prefs) {
            prefs.longValues.put(str, j);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String str, float f) {
        synchronized (prefs) {
            // A float is stored as its raw int bits widened to long, so 1.0f becomes 0x3F800000.
            // Readers must turn the bits back into a float the same way.
            prefs.longValues.put(str, (long) Float.floatToIntBits(f));
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String str, boolean z) {
        synchronized (prefs) {
            // Booleans are stored in the long map as 1 or 0.
            prefs.longValues.put(str, z ? 1L : 0L);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String str) {
        synchronized (prefs) {
            // A key may sit in either map, so it is removed from both.
            prefs.longValues.remove(str);
            prefs.stringValues.remove(str);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        synchronized (prefs) {
            prefs.stringValues.clear();
            prefs.longValues.clear();
        }
        return this;
    }

    @Override
    public boolean commit() {
        // commit reports success without waiting for the write to happen.
        apply();
        return true;
    }

    @Override
    public void apply() {
        // saveCount goes up on every call, even when no new write task is posted.
        prefs.saveCount.incrementAndGet();
        // compareAndSet lets only the first call after writePending was false post a write. Later
        // calls in that window rely on the write already scheduled.
        if (prefs.writePending.compareAndSet(false, true)) {
            MainThread.mainHandler.postDelayed(new PrefsWriteTask(prefs), 100L);
        }
    }
}
