/*
 * Holds one value from InstallerSourceSupplier. refresh reloads it only after the TTL has passed,
 * and get returns the last loaded value without ever triggering a load.
 */
package app.prefs;

import android.os.SystemClock;

public final class TimedCache<T> implements Supplier<T> {

    public final long ttlMillis;
    public long loadedAt;
    public T value;
    public final InstallerSourceSupplier supplier;

    public TimedCache(long ttlMillis, InstallerSourceSupplier supplier) {
        super();
        // Long.MIN_VALUE makes the first refresh always load. get returns null until that first
        // refresh happens.
        this.loadedAt = Long.MIN_VALUE;
        this.ttlMillis = ttlMillis;
        this.supplier = supplier;
    }

    /**
     * Reloads the value from the supplier if the TTL has elapsed.
     */
    public synchronized void refresh() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // With a four-hour TTL and loadedAt at 1000 ms, a reload happens only once elapsedRealtime
        // passes 1000 + 14400000.
        if (this.loadedAt < elapsedRealtime - this.ttlMillis) {
            this.loadedAt = elapsedRealtime;
            this.value = (T) this.supplier.get();
        }
    }

    @Override
    public synchronized T get() {
        return value;
    }
}
