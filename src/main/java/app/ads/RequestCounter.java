/*
 * Reports a status for a request id by running a ListenerEventTask on the main thread. An id of -1
 * is ignored.
 */
package app.ads;

import android.util.SparseArray;

import app.prefs.MainThread;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RequestCounter {
    public static final SparseArray requests = new SparseArray();
    public static final AtomicInteger idCounter = new AtomicInteger();

    public static void report(int id, int status) {
        if (id != -1) {
            MainThread.runOnMainThread(new ListenerEventTask(status, id));
        }
    }
}
