/*
 * Posted to the main handler, it moves the wrapped cache writeback onto the shared background
 * executor instead of running it on the posting thread.
 */
package app.prefs;

public final class ExecutorDispatchTask implements Runnable {

    public final CacheWritebackTask task;

    public ExecutorDispatchTask(CacheWritebackTask task) {
        super();
                this.task = task;
    }

    @Override
    public void run() {
        BackgroundLoader.executor.execute(this.task);
    }
}
