/*
 * Runs one queued task in BackgroundLoader's background step. When the result arrives, it frees
 * the queue's running slot and starts the next pending task.
 */
package app.prefs;

public final class DrainAsyncTask extends BackgroundLoader {

    public final Runnable task;
    public final TaskQueue queue;

    public DrainAsyncTask(TaskQueue taskQueue, Runnable runnable) {
        super();
                this.task = runnable;
        this.queue = taskQueue;
    }

    @Override
    public final Object runInBackground(Object[] objArr) {
        this.task.run();
        return null;
    }

    @Override
    public final void onResult(Object obj) {
        // Clearing running must come before drainNext, because drainNext starts nothing while a
        // task is still marked as running.
        TaskQueue queue = this.queue;
        queue.running = null;
        queue.drainNext();
    }
}
