/*
 * Posted by PrefsInitTask to the main handler after loading finishes. It runs every runnable
 * queued through runWhenReady, in the order they arrived.
 */
package app.prefs;

import java.util.ArrayList;

public final class ListenerDispatchTask implements Runnable {

    public final PrefsInitTask owner;

    public ListenerDispatchTask(PrefsInitTask owner) {
        super();
                this.owner = owner;
    }

    @Override
    public void run() {
        // drain copies and empties the queue under its lock, so the tasks run without holding it.
        ArrayList<Runnable> drain = this.owner.prefs.pendingMain.drain();
        int size = drain.size();
        int i = 0;
        while (i < size) {
            drain.get(i).run();
            i++;
        }
    }
}
