package app.prefs;

/** Consumes values coming from an async thread and writes them back to the cache. */
public final class CacheWriteback implements ValueConsumer {
	public final CachedValue cache;

	public CacheWriteback(CachedValue cache) {
		this.cache = cache;
	}

	@Override
	public void accept(Object v) {
		// Value and timestamp go into one edit. Clearing refreshing last lets the next expiry
		// check fetch again.
		synchronized (cache) {
			PrefsEditor edit = new PrefsEditor(PrefsManager.instance.defaultPrefs.get());
			cache.value = v;
			cache.writeValue(edit, v);
			edit.putLong(cache.key, System.currentTimeMillis());
			PrefsManager.applyEditor(edit);
			cache.refreshing = false;
		}
	}
}
