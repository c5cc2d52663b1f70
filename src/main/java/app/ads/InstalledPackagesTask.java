/*
 * Runnable that refreshes the installed-package list cached in PackageUtil when it is missing or
 * stale. It then builds a vector from that list and gives it to the callback. The refresh runs
 * under the PackageUtil class lock, so after a success concurrent runs reuse the list for a
 * minute. When a monitor is set, a failed fetch is reported as a log event.
 */
package app.ads;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

import app.events.LogEvent;
import app.events.LogEventBuilder;
import app.prefs.AppContextHolder;
import app.prefs.CacheWriteback;
import app.prefs.MainThread;
import app.prefs.PackageUtil;
import app.prefs.QueueAddTask;
import app.prefs.TaskQueue;

public final class InstalledPackagesTask implements Runnable {
  public final CacheWriteback callback;
  public final VectorRequest resultHandler;

  public InstalledPackagesTask(CacheWriteback callback, VectorRequest resultHandler) {
    this.callback = callback;
    this.resultHandler = resultHandler;
  }

  public void run() {
    // Read before the lock is taken, so time spent waiting for it does not count toward staleness.
    long elapsedRealtime = SystemClock.elapsedRealtime();
    synchronized (PackageUtil.class) {
      // The installed package list is cached for a minute.
      if (PackageUtil.installedPackages == null
          || PackageUtil.lastRefresh < elapsedRealtime - 60000L) {
        // On failure neither lastRefresh nor the old list changes, so the next run tries again.
        try {
          PackageUtil.installedPackages =
              AppContextHolder.getContext().getPackageManager().getInstalledPackages(0);
          if (PackageUtil.monitor != null) {
            List packages = PackageUtil.installedPackages;
            if (packages != null) {
              packages.size();
            }
          }
          PackageUtil.lastRefresh = elapsedRealtime;
        } catch (Throwable e) {
          e.printStackTrace();
          if (PackageUtil.monitor != null) {
            EventReporter reporter = EventReporter.getInstance();
            LogEventBuilder builder = LogEvent.newBuilder();
            // The event carries wall-clock time and the exception message. It is submitted with
            // 86400000 ms (one day), and adding it to the reporter's queue is posted to the main
            // thread.
            builder.setType(4);
            builder.setTimestamp(System.currentTimeMillis());
            com.appbrain.d.N_2 messageBuilder = builder.setMessage(e.getMessage());
            LogEvent event = (LogEvent) messageBuilder.a();
            TaskQueue queue = reporter.queue;
            EventSubmitTask task = new EventSubmitTask(reporter, event, 86400000L);
            MainThread.post(new QueueAddTask(queue, task));
          }
        }
      }
    }
    // Read outside the lock. A null list, as after a failed first fetch, becomes an empty list, so
    // collectVector always receives a list.
    List cached = PackageUtil.installedPackages;
    List list = cached == null ? Collections.EMPTY_LIST : cached;
    callback.accept(VectorPrefStore.collectVector(resultHandler, list));
  }
}
