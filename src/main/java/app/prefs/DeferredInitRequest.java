/*
 * Request whose scheduling waits five seconds on the main handler, then hands the cache writeback
 * to the background executor.
 */
package app.prefs;

public final class DeferredInitRequest extends BaseRequest {

    public DeferredInitRequest(String str) {
        super(str);
    }

    @Override
    public final void scheduleRequest(CacheWriteback cacheWriteback) {
       MainThread.mainHandler.postDelayed(new ExecutorDispatchTask(new CacheWritebackTask(cacheWriteback)), 5000L);
    }
}
