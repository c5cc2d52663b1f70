/*
 * Runnable form of TaskQueue.drainNext, passed to runWhenReady so that draining begins once the
 * prefs have loaded.
 */
package app.prefs;

public final class QueueDrainTask implements Runnable {

    public final TaskQueue queue;

    public QueueDrainTask(TaskQueue queue) {
        super();
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.drainNext();
    }
}
