package app.ads;

import app.events.ConversionEventMessage;
import app.events.PrefsSettings;
import app.net.EventEncoder;
import app.prefs.TaskQueue;
import app.prefs.DelayedPutTask;
import app.prefs.MainThread;
import app.prefs.AppContextHolder;

/**
 * Sends a ping to the server and handles the response.
 */
public final class UpdatePingTask implements Runnable {
    public final PingState pingState;

    public UpdatePingTask(PingState pingState) {
        this.pingState = pingState;
    }

    @Override
    public final void run() {
        PingState state = pingState;

        // Move the stored and the in-memory deadline to the maximum while the ping is sent.
        Globals.get().putLong("update_ping_deadline", Long.MAX_VALUE);
        state.deadline = Long.MAX_VALUE;

        ConversionEventMessage ping = PingState.createPing();
        try {
            // Runs before the null check, so the file is deleted even when no ping is built. A
            // delete failure is ignored.
            AppContextHolder.get().deleteFile("com.appbrain.ping");
        } catch (Exception e) {
        }
        if (ping == null) {
            // Both deadlines stay at Long.MAX_VALUE, so this path schedules no retry.
            return;
        }

        PrefsSettings prefsSettings;
        try {
            EventEncoder encoder = AdRequestBuilder.getInstance();
            byte[] response = encoder.makeRequest(ping, "up");
            if (response != null) {
                prefsSettings = PrefsSettings.parseFrom(response);
            } else {
                prefsSettings = null;
            }
        } catch (Exception e) {
            prefsSettings = null;
        }
        if (prefsSettings != null) {
            // Success resets the retry delay to 60 s.
            state.delayMillis = 60000L;
            try {
                Globals.shared.applyServerUpdate(prefsSettings.getSettings());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (ping.hasInClabData()) {
                RemoteSettings.incrementCount("pingcount");
            }
        } else {
            PingState.sendFailed(ping);

            // Uses the delay from before this failure's increase.
            long deadline = System.currentTimeMillis() + state.delayMillis;
            Globals prefs = Globals.get();
            if (deadline < prefs.getLong("update_ping_deadline", Long.MAX_VALUE)) {
                // The deadline is earlier than the currently stored one, so update it.
                prefs.putLong("update_ping_deadline", deadline);

                // Compare the reloaded deadline with the scheduled one, since the stored value
                // may already be earlier.
                deadline = prefs.getLong("update_ping_deadline", Long.MAX_VALUE);
                if (deadline < state.deadline) {
                    state.deadline = deadline;
                    // Waits at least 1 s even if the deadline has already passed.
                    long delay = Math.max(1000L, deadline - System.currentTimeMillis());
                    TaskQueue queue = state.queue;
                    MainThread.post(new DelayedPutTask(queue, state.pingTask, delay));
                }
            }
            // Increase the delay until the next attempt to send a ping
            state.delayMillis = Math.min((long) (state.delayMillis * 1.1), 86400000L);
        }
    }
}
