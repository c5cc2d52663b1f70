/*
 * Holds a string id and a timestamp, with a static slot for one shared instance. The timestamp
 * starts at 0.
 */
package app.ads;

public final class CachedId {

    public static CachedId instance;

    public String id;
    public long timestamp;

    public CachedId() {
        this.timestamp = 0L;
    }
}
