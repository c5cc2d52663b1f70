package app.ads;

import app.events.SamplingConfig;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

/**
 * Checks if an ad fullfills the required opportunity and frequency criteria.
 *
 */
public final class FrequencyCap {
    public static boolean shouldShow(String storeKey, SamplingConfig params) {
        if (!SessionTracker.flags.isEnabled() || !ActivityUtils.isAdsAllowed()) {
            return false;
        }
        if (params == null) {
            // A null params value means no throttling, so only the enabled and allowed checks
            // apply.
            return true;
        }
        PrefsFileStore prefs = PrefsManager.instance.defaultPrefs.get();
        long last = prefs.getLong(storeKey, 0);
        long now = System.currentTimeMillis();
        if (last > now) {
            // The stored time is later than the current time (probably system time was set back)
            // so reset it.
            PrefsManager.applyEditor(new PrefsEditor(prefs).putLong(storeKey, 0));
        } else if (last > now - params.getInterval()) {
            return false;
        }

        // A factor of 0.25 passes about one call in four; a factor of 1 or more always passes.
        return Math.random() < params.getSampleFactor();
    }
}
