/*
 * Wraps PackageManager lookups: a package's first install time, launching a package, finding which
 * Play Store activity handles market links, and fetching package info. The Play Store result is
 * cached in an AtomicReference with an elapsed-realtime stamp, so callers can accept an answer up
 * to a chosen age. When a reporter is set, unexpected package-manager failures are logged as an
 * internal event through EventLogger's TaskQueue. In every failure case the lookup returns null.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import app.ads.ErrorReporter;
import app.ads.EventLogger;
import app.ads.PingTask;
import app.events.LogEvent;
import app.events.LogEventBuilder;

import com.appbrain.d.N_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Small helpers for querying the package manager.
 */
public abstract class PackageUtil {

    /**
     * Holds the latest Play Store resolution. Each lookup builds a new entry and swaps it in
     * whole, after its fields are filled.
     */
    public static final AtomicReference<ResolveCache> resolveCache = new AtomicReference<ResolveCache>();


    public static List cachedList;
    public static long lastQuery;

    /**
     * Returns the first install time of an installed package, or null if it is
     * not installed.
     */
    public static Long getFirstInstallTime(String str) {
        PackageInfo packageInfoOrNull = getPackageInfoOrNull(str);
        if (packageInfoOrNull == null) {
            return null;
        }
        return packageInfoOrNull.firstInstallTime;
    }

    /**
     * Launches an installed package.
     */
    public static void launchApp(String str) {
        Intent intent = null;
        Context context = AppContextHolder.appContext;
        // Any failure to build the launch intent or to start it is swallowed, so the call does
        // nothing for an unknown or unlaunchable package.
        try {
            intent = AppContextHolder.get().getPackageManager().getLaunchIntentForPackage(str);
        } catch (Exception e) {
            // ignore
        }
        if (intent != null) {
            try {
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
                // from an application context.
                intent.addFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e2) {
                // ignore
            }
        }
    }

    public static ErrorReporter reporter;

    public static String getPlayStoreActivity(long maxAgeMillis) {
        ResolveCache c = resolveCache.get();
        // The cache is used only for a positive maxAgeMillis and an entry newer than that age. For
        // example, maxAge 1000 with an entry stamped 400 ms ago is a hit, while maxAge 0 always
        // queries again.
        if (c != null && maxAgeMillis > 0L && c.timestamp > SystemClock.elapsedRealtime() - maxAgeMillis) {
            return c.activityName;
        }
        c = new ResolveCache();
        c.timestamp = SystemClock.elapsedRealtime();
        // A market details link is resolved to list the activities that handle store links.
        Uri uri = Uri.parse("market://details?id=com.google.android.gm");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        String str = null;
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which limits results to activities that
        // accept the default category.
        for (ResolveInfo ri : AppContextHolder.get().getPackageManager().queryIntentActivities(intent, 65536)) {
            String packageName = null == ri.activityInfo ? null : ri.activityInfo.packageName;
            // Only a handler from com.android.vending counts. If none matches, null is cached and
            // returned for later calls within their allowed age.
            if ("com.android.vending".equals(packageName)) {
                str = ri.activityInfo.name;
                break;
            }
        }
        c.activityName = str;
        resolveCache.set(c);
        return c.activityName;
    }

    /**
     * Returns the package info if it is installed, else null.
     */
    public static PackageInfo getPackageInfoOrNull(String str) {
        try {
            return AppContextHolder.get().getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Throwable th) {
            // Only failures other than NameNotFound reach this branch. They are reported as
            // internal event 4 carrying the exception message, with PingTask given 86400000 ms,
            // which is one day.
            if (reporter != null) {
                EventLogger eventLogger = EventLogger.getInstance();
                LogEventBuilder newBuilder = LogEvent.newBuilder();
                newBuilder.setInternalEvent(4);
                newBuilder.setTimestamp(System.currentTimeMillis());
                LogEvent event = (LogEvent) ((N_2) newBuilder.setInternalValue(th.getMessage())).a();
                TaskQueue queue = eventLogger.queue;
                PingTask pingTask = new PingTask(eventLogger, event, 86400000L);
                // The queue's pending list is not synchronized, so the add is routed through the
                // main thread via QueueAddTask.
                MainThread.runOnMainThread(new QueueAddTask(queue, pingTask));
            }
            return null;
        }
    }
}
