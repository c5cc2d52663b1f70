package app.prefs;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A small queue which drains a list of runnables asynchronously, one at a time.
 */
public final class TaskQueue {

    public final boolean enabled;
    public final LinkedList<Runnable> pending = new LinkedList<>();
    public DrainAsyncTask running;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final QueueDrainTask drainTask;
    /**
     * Maps each delayed task to its pending DelayedRemoveTask so that it can be cancelled.
     */
    public final HashMap<Runnable, Runnable> scheduled;

    public TaskQueue() {
        this.enabled = true;
        this.scheduled = new HashMap<>();
        this.drainTask = new QueueDrainTask(this);
    }

    /**
     * Starts the next pending task if none is running.
     */
    public final void drainNext() {
        // At most one task runs at a time, and an empty queue does nothing. Nothing here is
        // synchronized, so call it from one thread.
        if (running == null) {
            Runnable task = pending.poll();
            if (task != null) {
                running = new DrainAsyncTask(this, task);
                DrainAsyncTask drainAsyncTask = running;
                Void[] op = new Void[0];
                drainAsyncTask.execute(op);
            }
        }
    }
}
