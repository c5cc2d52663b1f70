/*
 * Rate-limits and samples remote reporting. Each of the two shared instances lets at most one call
 * through per 30 seconds, and that call is reported with a probability set by a remote setting.
 */
package app.ads;

import android.os.SystemClock;

import app.prefs.MainThread;
import app.prefs.QueueAddTask;
import app.prefs.TaskQueue;

public final class ThrottledLogger {
    public static final ThrottledLogger primary = new ThrottledLogger();
    public static final ThrottledLogger secondary = new ThrottledLogger();
    /**
     * Long.MIN_VALUE makes the first call always pass the window check.
     */
    public long lastLogTime = Long.MIN_VALUE;

    /**
     * Synchronized so the time check and update happen together. Example: the default of 3 bits
     * gives a 1/8 chance, and the task posted to the main thread adds the report, with the bit
     * count, to the EventReporter queue.
     */
    public final synchronized void log(String remoteSetting, String fallbackSetting) {
        long now = SystemClock.elapsedRealtime();
        long windowMillis = 30000L;
        if (lastLogTime < now - windowMillis) {
            lastLogTime = now;
            Globals.shared.getClass();
            int probabilityBits = RemoteSettings.getInt(fallbackSetting, 3);
            // Sampled with probability 1 / 2^bits
            double probability = 1.0 / (1 << probabilityBits);
            if (Math.random() < probability) {
                EventReporter reporter = EventReporter.getInstance();
                TaskQueue queue = reporter.queue;
                UpdatePingTask2 task = new UpdatePingTask2(reporter, remoteSetting, probabilityBits);
                queue.getClass();
                MainThread.runOnMainThread(new QueueAddTask(queue, task));
            }
        }
    }
}
