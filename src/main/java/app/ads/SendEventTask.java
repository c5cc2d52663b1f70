/*
 * Sends each queued event to the server on a background thread, removing it from the queue once a
 * non-null response parses. When done, it reschedules the next alarm and runs the callback.
 */
package app.ads;

import app.events.AppEvent;
import app.events.PrefsSettings;
import app.net.EventEncoder;
import app.prefs.BackgroundLoader;
import app.prefs.Logger;

import java.util.List;
import java.util.Objects;

/**
 * Sends the queued app events to the server.
 */
public final class SendEventTask extends BackgroundLoader<Boolean> {
    public final R1Queue eventQueue;
    public final Runnable callback;
    public final long maxAgeMillis;

    public SendEventTask(R1Queue queue, long mma, Runnable callback) {
        maxAgeMillis = mma;
        this.callback = callback;
        eventQueue = queue;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        synchronized (eventQueue) {
            List<AppEvent> events = eventQueue.events;
            // Iterates a snapshot array, so sent events can be removed from the live list during
            // the loop.
            for (AppEvent event : events.toArray(new AppEvent[0])) {
                Objects.toString(event);
                PrefsSettings response;
                try {
                    EventEncoder encoder = EncoderProvider.get();
                    byte[] bytes = encoder.makeRequest(event, "ev");
                    response = bytes == null ? null : PrefsSettings.parseFrom(bytes);
                } catch (Exception e) {
                    // Any exception stops the pass and reports failure; this event and all later
                    // ones stay queued.
                    return false;
                }
                if (response == null) {
                    Logger.logDebug("", new IllegalStateException("Empty response saving SendAppEvent"));
                } else {
                    eventQueue.events.remove(event);
                }
            }
            return true;
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Fall back to the default delay when sending failed and the requested one is out of range.
        long ma = maxAgeMillis;
        // Example: after a failure, 600000 becomes 450000 while 120000 stays as it is; after a
        // success the value is used unchanged.
        if (!result && (ma < 0 || ma > 450000L)) {
            ma = 450000L;
        }

        ReminderScheduler.rescheduleAlarm(ma);
        callback.run();
    }
}
