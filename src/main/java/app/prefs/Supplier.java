/*
 * Minimal value-producing interface, implemented by the suppliers and by TimedCache.
 */
package app.prefs;

public interface Supplier<T> {

    T get();
}
