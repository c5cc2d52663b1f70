/*
 * Fires when a DelayedPutTask delay ends. It clears the task's schedule entry and hands the task
 * to its queue for one-at-a-time execution.
 */
package app.prefs;

public final class DelayedRemoveTask implements Runnable {

    public final Runnable task;
    public final TaskQueue queue;

    public DelayedRemoveTask(TaskQueue taskQueue, Runnable runnable) {
        super();
                this.task = runnable;
        this.queue = taskQueue;
    }

    @Override
    public void run() {
        this.queue.scheduled.remove(this.task);
        TaskQueue queue = this.queue;
        Runnable task = this.task;
        queue.pending.add(task);
        // When the queue is enabled, draining waits until PrefsManager has finished loading;
        // otherwise it starts at once.
        if (queue.enabled) {
            PrefsManager.instance.runWhenReady(queue.drainTask);
        } else {
            queue.drainNext();
        }
    }
}
