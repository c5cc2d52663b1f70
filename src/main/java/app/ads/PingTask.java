/*
 * Runnable that appends a LogEvent to the stored conversion-event message and makes sure an update
 * ping is scheduled. If the event has an internal event with an entry in owner.counts, that entry
 * acts as a quota: a positive value is decremented and the event is kept, while zero or less drops
 * the event entirely. A kept event is added to the current stored message, or to a new one, and
 * saved with PingManager.store. scheduleUpdatePing then moves the persisted deadline and the
 * in-memory nextDeadline earlier when needed.
 */
package app.ads;

import app.events.ConversionEventMessage;
import app.events.ConversionEventMessageBuilder;
import app.events.LogEvent;
import app.prefs.DelayedPutTask;
import app.prefs.MainThread;
import app.prefs.PrefsEditor;
import app.prefs.PrefsManager;
import app.prefs.TaskQueue;

public final class PingTask implements Runnable {
    public final LogEvent request;
    public final PingManager owner;

    public final long deadline;

    public PingTask(PingManager pingManager, LogEvent logEvent, long delay) {
        this.request = logEvent;
        this.deadline = delay;
        this.owner = pingManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.request.hasInternalEvent()) {
            boolean should = true;
            // An internal event with no entry in counts has no quota and is always recorded.
            Integer num = (Integer) this.owner.counts.get(this.request.getInternalEvent());
            if (num != null) {
                if (num.intValue() <= 0) {
                    should = false;
                } else {
                    this.owner.counts.put(this.request.getInternalEvent(), Integer.valueOf(num.intValue() - 1));
                }
            }
            if (!should) {
                return;
            }
        }
        com.appbrain.d.W_2 currentEvent = PingManager.currentEvent();
        // Builds on the stored message when there is one; otherwise a fresh ConversionEventMessage
        // builder is used.
        ConversionEventMessageBuilder builder = currentEvent == null ? ConversionEventMessage.newBuilder() : (ConversionEventMessageBuilder) currentEvent.q();
        builder.addConversionEvent(this.request);
        PingManager.store((ConversionEventMessage) builder.a());
        scheduleUpdatePing(this.owner, this.deadline);
    }

    private static void scheduleUpdatePing(PingManager pingManager, long delay) {
        // The deadline is now plus the delay. For example, a delay of 86400000 asks for a ping 24
        // hours later.
        long currentTimeMillis = System.currentTimeMillis() + delay;
        PrefsManager prefsManager = PrefsManager.instance;
        // Deadlines only move earlier. The Long.MAX_VALUE default means nothing is stored yet, so
        // the first deadline is always accepted.
        if (currentTimeMillis < prefsManager.defaultPrefs.get().getLong("update_ping_deadline", Long.MAX_VALUE)) {
            PrefsEditor prefsEditor = new PrefsEditor(prefsManager.defaultPrefs.get());
            prefsEditor.putLong("update_ping_deadline", currentTimeMillis);
            PrefsManager.setPrefs(prefsEditor);
            // Read back after the write, so the comparison uses the value that was actually
            // stored.
            long storedDeadline = prefsManager.defaultPrefs.get().getLong("update_ping_deadline", Long.MAX_VALUE);
            // Rescheduling happens only when the new deadline beats the one already pending in
            // memory, which avoids queuing duplicate timers.
            if (storedDeadline < pingManager.nextDeadline) {
                pingManager.nextDeadline = storedDeadline;
                // The delay has a floor of 1000 ms. For example, a deadline already 5000 ms in the
                // past still gives 1000.
                long delayMillis = Math.max(1000L, storedDeadline - System.currentTimeMillis());
                TaskQueue tickQueue = pingManager.queue;
                UpdatePingTask updatePingTask = pingManager.pingTask;
                // The queue, ping task and delay are handed to a DelayedPutTask that runs on the
                // main thread.
                MainThread.runOnMainThread(new DelayedPutTask(tickQueue, updatePingTask, delayMillis));
            }
        }
    }
}
