/*
 * Caches an install-statistics PrefVector under the name pref_vector, persisted through pref_
 * keys. readFrom and writeTo map the vector to and from those keys. loadAsync hands the current
 * cached vector to an InstalledPackagesTask on the background executor. collectVector builds a
 * fresh vector from a package list, falling back to the previous one on repeated errors.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.prefs.AppContextHolder;
import app.prefs.BackgroundLoader;
import app.prefs.CacheWriteback;
import app.prefs.CachedValue;
import app.prefs.Logger;
import app.prefs.PackageUtil;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;

import java.util.List;

public final class VectorPrefStore extends CachedValue {
    public static final VectorPrefStore INSTANCE = new VectorPrefStore();

    public VectorPrefStore() {
        super("pref_vector", 3600000L);
    }

    /**
     * Counts installs with an InstallStats seeded from the fallback's oldest-app value; the third
     * package that throws aborts the scan and returns fallback unchanged, so up to two failures
     * are tolerated.
     */
    public static PrefVector collectVector(PrefVector fallback, List list) {
        InstallStats installStats = new InstallStats(fallback.oldestAppS);
        List packages = PackageUtil.packages;
        PackageManager packageManager = AppContextHolder.get().getPackageManager();
        int markers = 0;
        int failures = 0;
        for (PackageInfo packageInfo : (List<PackageInfo>) list) {
            try {
                installStats.countInstall(packageInfo, packageManager.getInstallerPackageName(packageInfo.packageName));
            } catch (Throwable throwable) {
                if (++failures == 3) {
                    Logger.logDebug("vectorfeed", throwable);
                    return fallback;
                }
            }
        }
        // Bit flags for which of the probed markers are present.
        if (AppContextHolder.get().getSharedPreferences(EncodedNames.decode(EncodedNames.prefsName), 0).getAll().size() > 0) {
            markers = 1;
        }
        String probeClass = EncodedNames.decode(EncodedNames.probeClass);
        List classChecks = ClassChecks.entries;
        try {
            Class.forName(probeClass);
            markers |= 2;
        } catch (Throwable throwable) {
        }
        String secondProbeClass = EncodedNames.decode(EncodedNames.secondProbeClass);
        try {
            Class.forName(secondProbeClass);
            markers |= 4;
        } catch (Throwable throwable) {
        }
        int[] vendorCounts = installStats.vendorCounts;
        // The second vendor slot is overwritten with the marker bits: 1 when the named preferences
        // file has entries, and 2 and 4 when each probe class loads; e.g. only the first probe
        // class present gives 2.
        vendorCounts[1] = markers;
        return new PrefVector(installStats.firstInstallTime, installStats.installedCount, installStats.recentInstallCount, installStats.veryRecentInstallCount, vendorCounts);
    }

    @Override
    public final Object readFrom(PrefsFileStore prefsFileStore) {
        // Missing keys read as 0 for the oldest time and -1 for counts; pref_f2 is read only when
        // pref_f is present, so the vendor array has 0, 1 or 2 elements.
        long oldestApp = prefsFileStore.getLong("pref_ola", 0L);
        int appCount = prefsFileStore.getInt("pref_ac", -1);
        int appCount7d = prefsFileStore.getInt("pref_ac7", -1);
        int appCount30d = prefsFileStore.getInt("pref_ac30", -1);
        int firstVendor = prefsFileStore.getInt("pref_f", -1);
        if (firstVendor >= 0) {
            int secondVendor = prefsFileStore.getInt("pref_f2", -1);
            int[] vendorCounts = secondVendor >= 0 ? new int[]{firstVendor, secondVendor} : new int[]{firstVendor};
            return new PrefVector(oldestApp, appCount, appCount7d, appCount30d, vendorCounts);
        }
        return new PrefVector(oldestApp, appCount, appCount7d, appCount30d, new int[0]);
    }

    @Override
    public final void writeTo(PrefsEditor prefsEditor, Object object) {
        object = (PrefVector)object;
        prefsEditor.putLong("pref_ola", ((PrefVector)object).oldestAppS);
        prefsEditor.putInt("pref_ac", ((PrefVector)object).allAppCount);
        prefsEditor.putInt("pref_ac7", ((PrefVector)object).appCount7d);
        prefsEditor.putInt("pref_ac30", ((PrefVector)object).appCount30d);
        // Only existing vendor entries are written, matching how readFrom rebuilds the array; keys
        // for absent entries are not written.
        if (((PrefVector)object).vendorCounts.length > 0) {
            prefsEditor.putInt("pref_f", ((PrefVector)object).vendorCounts[0]);
        }
        if (((PrefVector)object).vendorCounts.length > 1) {
            prefsEditor.putInt("pref_f2", ((PrefVector)object).vendorCounts[1]);
        }
    }

    @Override
    public final void loadAsync(CacheWriteback cacheWriteback) {
        // Reads the current value under the same lock that buildReport uses, then passes it to the
        // background task as the previous vector.
        Object cached;
        synchronized (this) {
            this.ensureLoaded();
            cached = this.value;
        }
        PrefVector prefVector = (PrefVector) cached;
        InstalledPackagesTask task = new InstalledPackagesTask(cacheWriteback, prefVector);
        BackgroundLoader.executor.execute(task);
    }
}
