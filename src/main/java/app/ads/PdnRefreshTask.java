/*
 * Runnable that reads the stored pdn from the secondary preferences and, when it is new or the
 * cache is stale, updates the cache and starts a HostPrefetchRunnable on the background executor.
 */
package app.ads;

import android.os.SystemClock;

import app.prefs.BackgroundLoader;
import app.prefs.PrefsManager;

public final class PdnRefreshTask implements Runnable {

  public final CachedId pdnCache;

  public PdnRefreshTask(CachedId pdnCache) {
    this.pdnCache = pdnCache;
  }

  public void run() {
    String ipdn = PrefsManager.holder.secondary.get().getString("pdn", null);
    // With no stored value there is nothing to refresh, and the cache is left unchanged.
    if (ipdn == null) {
      return;
    }
    if (!ipdn.equals(pdnCache.id) || SystemClock.elapsedRealtime() > pdnCache
        .timestamp + 1000 * 60 * 8) {
      // The stored pdn changed, or the cached one is older than eight minutes.
      pdnCache.id = ipdn;
      // Resetting the timestamp stops the same pdn from being prefetched again within eight
      // minutes.
      pdnCache.timestamp = SystemClock.elapsedRealtime();
      Runnable r = new HostPrefetchRunnable(ipdn);
      BackgroundLoader.executor.execute(r);
    }
  }
}
