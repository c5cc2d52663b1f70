package app.prefs;

/**
 * Asks a cached value to update itself asynchronously, but only if the value has really expired
 * or its stored time lies in the future.
 */
public final class CacheExpiryTask implements Runnable {
	public final CachedValue cached;

	public CacheExpiryTask(CachedValue cached) {
		this.cached = cached;
	}

	@Override
	public void run() {
		// Same lock as CacheWriteback; refreshing stops a second fetch while one is outstanding.
		synchronized (cached) {
			cached.ensureLoaded();
			if (cached.refreshing) {
				return;
			}
			// Read cache time from default store.
			long cacheTime = PrefsManager.instance.defaultPrefs.get().getLong(cached.key, 0);
			long now = System.currentTimeMillis();
			// A missing time reads as 0 and counts as expired. A future time, such as after a
			// clock change, also triggers a refresh.
			if (cacheTime > now || cacheTime < now - cached.ttlMillis) {
				cached.refreshing = true;
				cached.fetch(new CacheWriteback(cached));
			}
		}
	}
}
