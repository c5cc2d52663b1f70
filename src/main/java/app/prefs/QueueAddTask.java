/*
 * Adds a task to a TaskQueue's pending list and starts draining. When the queue is enabled,
 * draining first waits for the prefs to finish loading.
 */
package app.prefs;

public final class QueueAddTask implements Runnable {

    public final Runnable task;
    public final TaskQueue queue;

    public QueueAddTask(TaskQueue queue, Runnable runnable) {
        super();
                this.task = runnable;
        this.queue = queue;
    }

    @Override
    public void run() {
        TaskQueue queue = this.queue;
        Runnable task = this.task;
        queue.pending.add(task);
        if (queue.enabled) {
            PrefsManager.instance.runWhenReady(queue.drainTask);
        } else {
            queue.drainNext();
        }
    }
}
