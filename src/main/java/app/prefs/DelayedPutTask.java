/*
 * Schedules a task to join a TaskQueue after a delay. A new schedule replaces any earlier pending
 * schedule for the same task, so only the latest delay counts.
 */
package app.prefs;

import app.ads.UpdatePingTask;

public final class DelayedPutTask implements Runnable {

    public final Runnable task;
    public final long delayMillis;
    public final TaskQueue queue;

    public DelayedPutTask(TaskQueue queue, UpdatePingTask updatePingTask, long delayMillis) {
        super();
        this.task = updatePingTask;
        this.delayMillis = delayMillis;
        this.queue = queue;
    }

    @Override
    public void run() {
        TaskQueue queue = this.queue;
        Runnable runnable = this.task;
        long delay = this.delayMillis;

        // The map is keyed by the caller's task. Removing its old DelayedRemoveTask and cancelling
        // that callback leaves at most one pending schedule per task.
        Runnable previous = (Runnable) queue.scheduled.remove(runnable);
        if (previous != null) {
            queue.handler.removeCallbacks(previous);
        }
        // The wrapper, not the task itself, is what gets posted and stored, so a later run can
        // find it and cancel it.
        Runnable delayedRemoveTask = new DelayedRemoveTask(queue, runnable);
        queue.scheduled.put(runnable, delayedRemoveTask);
        queue.handler.postDelayed(delayedRemoveTask, delay);
    }
}
