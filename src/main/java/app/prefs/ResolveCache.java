package app.prefs;

/**
 * Cached result of the Play Store activity resolution.
 */
public final class ResolveCache {

    /**
     * Holds the elapsedRealtime of the query. activityName is null when nothing matched.
     */
    public long timestamp;
    public String activityName;

}
