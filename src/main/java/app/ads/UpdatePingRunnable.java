/*
 * Marks the pending conversion event as present and stores it. It then moves the update ping
 * deadline to ten seconds from now if that is earlier than the stored deadline. When the stored
 * deadline ends up below the scheduler's in-memory deadline, it schedules the ping task on the
 * main thread.
 */
package app.ads;

import app.events.ConversionEventMessage;
import app.events.ConversionEventMessageBuilder;
import app.prefs.DelayedPutTask;
import app.prefs.MainThread;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;
import app.prefs.TaskQueue;

import com.appbrain.d.W_2;

public final class UpdatePingRunnable implements Runnable {
    public final UpdatePingScheduler owner;

    public UpdatePingRunnable(UpdatePingScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConversionEventMessageBuilder builder;
        W_2 existing = UpdatePingScheduler.currentMessage();
        if (existing == null) {
            builder = ConversionEventMessage.newBuilder();
        } else {
            // An existing message is turned back into a builder, so its earlier fields are kept.
            builder = (ConversionEventMessageBuilder) existing.q();
        }
        builder.setIsPresent();
        ConversionEventMessage msg = (ConversionEventMessage) builder.a();
        UpdatePingScheduler.store(msg);
        UpdatePingScheduler ref = owner;
        long desired = System.currentTimeMillis() + 10000;
        PrefsManager pm = PrefsManager.instance;
        PrefsFileStore ps = pm.defaultPrefs.get();
        // A missing deadline reads as Long.MAX_VALUE, so the first run always sets one.
        long current = ps.getLong("update_ping_deadline", Long.MAX_VALUE);
        if (desired < current) {
            PrefsFileStore target = pm.defaultPrefs.get();
            PrefsEditor editor = new PrefsEditor(target);
            editor.putLong("update_ping_deadline", desired);
            PrefsManager.applyEditor(editor);
            PrefsFileStore ps2 = pm.defaultPrefs.get();
            long updated = ps2.getLong("update_ping_deadline", Long.MAX_VALUE);
            if (updated < ref.deadline) {
                ref.deadline = updated;
                // The delay is at least 1000 ms: a deadline 10000 ms away gives 10000, and one
                // already past gives 1000.
                long runNow = Math.max(1000, updated - System.currentTimeMillis());
                TaskQueue queue = ref.queue;
                UpdatePingTask runnable = ref.pingTask;
                MainThread.runOnMainThread(new DelayedPutTask(queue, runnable, runNow));
            }
        }
    }
}
