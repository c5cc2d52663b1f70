/*
 * Lock-guarded list of runnables held until PrefsManager finishes loading. PrefsManager adds to it
 * while holding this queue's monitor.
 */
package app.prefs;

import java.util.ArrayList;

public final class RunnableQueue {

    public final ArrayList<Runnable> items;

    public final PrefsManager owner;

    public RunnableQueue(PrefsManager prefsManager) {
        super();
                this.owner = prefsManager;
        this.items = new ArrayList();
    }

    /**
     * Takes a snapshot and empties the list in one locked step, so callers run the tasks outside
     * the lock.
     */
    public final synchronized ArrayList<Runnable> drain() {
        ArrayList<Runnable> arrayList;
        arrayList = new ArrayList(this.items);
        this.items.clear();
        return arrayList;
    }
}
