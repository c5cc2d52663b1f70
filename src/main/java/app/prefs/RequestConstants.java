/*
 * Static singletons: a deferred request labelled with the system user agent, and a cache of the
 * Play Store version code with a 14400000 ms (four-hour) TTL.
 */
package app.prefs;

public abstract class RequestConstants {

    public final static DeferredInitRequest agentRequest = new DeferredInitRequest(System.getProperty("http.agent") + " (deferred init)");
    public final static TimedCache cache = new TimedCache(14400000L, new InstallerSourceSupplier());
}
