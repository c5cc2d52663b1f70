/*
 * Runnable that loads the install referrer into a ReferrerState. It first restores the attempt
 * count and any cached referrer from preferences. With no cached referrer and fewer than 5
 * attempts, it increments and persists the count, then connects a ConsentRequest with a
 * ReferrerCallback and returns straight away. On every other path it counts down the state's latch
 * and passes installReferrer, or null, to each registered listener. When the referrer library
 * classes are missing, it also queues a type-1 LogEvent through a PingTask and logs a setup error.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.events.LogEvent;
import app.events.LogEventBuilder;
import app.prefs.Logger;
import app.prefs.MainThread;
import app.prefs.Prefs;
import app.prefs.PrefsEditor;
import app.prefs.PrefsManager;
import app.prefs.QueueAddTask;
import app.prefs.TaskQueue;
import app.prefs.ValueConsumer;
import app.referrer.ConsentRequest;

import java.util.ArrayList;

public final class ReferrerFetchTask implements Runnable {
    public final Context context;
    public final ReferrerState state;

    public ReferrerFetchTask(ReferrerState referrerState, Context context) {
        this.context = context;
        this.state = referrerState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReferrerState referrerState = this.state;
        PrefsManager prefsManager = PrefsManager.instance;
        Prefs prefs = prefsManager.defaultPrefs.get();
        int i = 0;
        referrerState.attempts = prefs.getInt("install_referrer_attempts", 0);
        String string = prefs.getString("install_referrer", null);
        if (string != null) {
            // Timestamps default to 0 when a referrer was cached without them.
            referrerState.details = new InstallReferrerDetails(string, prefs.getInt("referrer_click_timestamp", 0), prefs.getInt("install_begin_timestamp", 0));
        }
        if (this.state.details == null && this.state.attempts < 5) {
            Context appContext = this.context;
            ReferrerState currentState = this.state;
            // The count is written before connecting, so an attempt that fails or crashes still
            // counts toward the limit across launches. For example, 4 becomes 5 here, and the next
            // run skips fetching.
            currentState.attempts++;
            PrefsEditor prefsEditorEdit = new PrefsEditor(prefsManager.defaultPrefs.get());
            prefsEditorEdit.putInt("install_referrer_attempts", currentState.attempts);
            PrefsManager.setPrefs(prefsEditorEdit);
            try {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ConsentRequest consentRequest = ConsentRequest.builder(appContext).create();
                consentRequest.connect(new ReferrerCallback(currentState, appContext, consentRequest, elapsedRealtime));
                // A started connection returns here, skipping the latch release and listener
                // notification below.
                return;
            } catch (Throwable th) {
                // NoClassDefFoundError or ClassNotFoundException means the referrer API dependency
                // is absent. Any other throwable is only logged as a warning. Both cases fall
                // through to release waiters.
                if (!(th instanceof NoClassDefFoundError) && !(th instanceof ClassNotFoundException)) {
                    Logger.warn("conn installref", th);
                } else {
                    PingManager pingManager = PingManager.getInstance();
                    LogEventBuilder eventBuilder = LogEvent.newBuilder();
                    eventBuilder.setEventType(1);
                    eventBuilder.setTimestamp(System.currentTimeMillis());
                    LogEvent event = (LogEvent) eventBuilder.a();
                    TaskQueue queue = pingManager.queue;
                    // 86400000 ms is 24 hours, the delay PingTask uses when scheduling the update
                    // ping.
                    PingTask pingTask = new PingTask(pingManager, event, 86400000L);
                    MainThread.runOnMainThread(new QueueAddTask(queue, pingTask));
                    Log.println(6, "AppBrain", "Couldn't find referrer API dependency. Please check https://tinyurl.com/appbrain-sdk for the correct AppBrain SDK setup.");
                }
            }
        }
        // Released before notifying listeners, so threads waiting on the latch do not depend on
        // listener callbacks finishing.
        this.state.latch.countDown();
        // The listener list is iterated while holding its own lock. Each listener receives the
        // same value, which is null when no details were loaded.
        synchronized (this.state.listeners) {
            ArrayList listeners = this.state.listeners;
            int size = listeners.size();
            while (i < size) {
                Object listener = listeners.get(i);
                i++;
                ((ValueConsumer) listener).accept(this.state.details == null ? null : this.state.details.installReferrer);
            }
        }
    }
}
