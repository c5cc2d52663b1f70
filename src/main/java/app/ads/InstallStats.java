/*
 * Collects statistics over installed packages, fed one PackageInfo at a time through countInstall.
 * Only packages whose installer is in ignoredInstallers are counted, kept in installedPackages and
 * compared against the two cutoffs fixed at construction. The earliest qualifying non-system
 * install time is tracked in firstInstallTime. Every package name, counted or not, is also hashed
 * and matched against KnownHashes, incrementing vendorCounts[0] on a match.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.prefs.HashUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class InstallStats {
    public long firstInstallTime;
    public int installedCount;
    public final long cutoff30Days;
    public final long cutoff7Days;

    public static final HashSet ignoredInstallers = new HashSet(Arrays.asList("com.android.vending", "com.google.android.feedback"));

    public final ArrayList installedPackages = new ArrayList();
    public final int[] vendorCounts = new int[2];

    public int veryRecentInstallCount;
    public int recentInstallCount;

    public InstallStats(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
        // 2592000000 ms is 30 days and 604800000 ms is 7 days. Both are subtracted from the time
        // of construction, so an instance kept longer keeps its old cutoffs.
        this.cutoff30Days = System.currentTimeMillis() - 2592000000L;
        this.cutoff7Days = System.currentTimeMillis() - 604800000L;
    }

    public final void countInstall(PackageInfo packageInfo, String installerName) {
        if (ignoredInstallers.contains(installerName)) {
            this.installedCount++;
            long firstInstallTime = packageInfo.firstInstallTime;
            this.installedPackages.add(packageInfo);
            if (firstInstallTime > this.cutoff30Days) {
                this.veryRecentInstallCount++;
            }
            if (firstInstallTime > this.cutoff7Days) {
                this.recentInstallCount++;
            }
            // Keeps the earliest time. A value is accepted only above the fixed threshold
            // 1199145600000, and only if it is earlier than the current value or the current value
            // is not above that threshold; a constructor argument of 0 is therefore replaced by
            // the first valid time.
            if (firstInstallTime > 1199145600000L && (firstInstallTime < this.firstInstallTime || this.firstInstallTime <= 1199145600000L)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so system packages and packages
                // without ApplicationInfo never set the earliest time.
                if (applicationInfo != null && (applicationInfo.flags & 1) == 0) {
                    this.firstInstallTime = firstInstallTime;
                }
            }
        }
        // Only the low 32 bits of the 64-bit hash are compared against the set.
        int hash64 = (int) HashUtil.hash64(packageInfo.packageName);
        if (KnownHashes.hashes.contains(hash64)) {
            this.vendorCounts[0]++;
        }
    }
}
