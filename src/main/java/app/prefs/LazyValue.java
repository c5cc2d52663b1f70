package app.prefs;

/**
 * Given a {@link Supplier}, creates a value that computes itself on first use and stores the
 * result.
 */
public final class LazyValue implements Supplier {
	/**
	 * The supplier that is used to create the value.
	 */
	public final Supplier delegate;

	/**
	 * Volatile to ensure the most up-to-date value is available after synchronization.
	 */
	public volatile Object cachedValue;
	/**
	 * Set to true once the value has been computed.
	 */
	public volatile boolean initialized = false;

	public LazyValue(Supplier delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object get() {
		// Double-checked locking. The volatile read makes a value published by another thread
		// visible without the lock.
		Object value = cachedValue;
		// If the value is already computed, it is returned without locking.
		if (value == null) {
			synchronized (this) {
				// Thread-safe way to not recompute the value.
				value = cachedValue;
				// A null result is not stored, so the delegate runs again on the next get.
				if (value == null) {
					value = delegate.get();
					cachedValue = value;
					initialized = true;
				}
			}
		}
		return value;
	}
}
