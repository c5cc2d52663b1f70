/*
 * Queues an ad impression event with its token and version, and brings the next update ping
 * forward. The event is added to the pending message held by UpdatePinger. A ping deadline 10
 * seconds out is stored in prefs only if it comes before the one already stored. If the stored
 * deadline is earlier than the pinger's next scheduled time, the ping task is rescheduled on the
 * main thread.
 */
package app.ads;

import app.prefs.DelayedPutTask;
import app.prefs.MainThread;
import app.prefs.PrefsEditor;
import app.prefs.PrefsManager;
import app.events.BannerRequest;
import app.events.BannerRequestBuilder;
import app.events.ConversionEventMessage;
import app.events.ConversionEventMessageBuilder;

public final class UpdatePingTask2 implements Runnable {
  public final String event;
  public final int type;
  public final UpdatePinger owner;

  public UpdatePingTask2(
      UpdatePinger owner, String event, int type) {
    this.event = event;
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void run() {
    BannerRequestBuilder beBuilder = BannerRequest.newBuilder();
    beBuilder.setToken(event);
    beBuilder.setVersion(type);
    com.appbrain.d.W_2 pending = UpdatePinger.getPendingEvents();
    ConversionEventMessageBuilder builder;
    // The new impression is added to a builder built from the pending message if there is one,
    // otherwise to an empty builder, and the result is stored back as the pending message.
    if (pending == null) {
      builder = ConversionEventMessage.newBuilder();
    } else {
      builder = (ConversionEventMessageBuilder) pending.q();
    }
    builder.addAdImpression(beBuilder);
    UpdatePinger.setPendingEvents((ConversionEventMessage) builder.build());
    // The value is in milliseconds, so the deadline is 10 seconds from now.
    long seconds = 10000L;
    long deadline = System.currentTimeMillis() + seconds;
    PrefsManager prefsManager = PrefsManager.instance;
    // An unset deadline reads as Long.MAX_VALUE, so the first event always sets one, and later
    // events can only move it earlier.
    if (deadline < prefsManager.prefs.getStore().getLong("update_ping_deadline", Long.MAX_VALUE)) {
      PrefsEditor editor = new PrefsEditor(prefsManager.prefs.getStore());
      editor.putLong("update_ping_deadline", deadline);
      PrefsManager.applyEditor(editor);
      long longDeadline = prefsManager.prefs.getStore().getLong("update_ping_deadline", Long.MAX_VALUE);
      // Also step up the timer now to the deadline.
      if (longDeadline < owner.nextPingTime) {
        owner.nextPingTime = longDeadline;
        // The delay is at least 1000 ms. For example, a deadline 400 ms away is still scheduled
        // 1000 ms out.
        long delayMillis = Math.max(1000L, longDeadline - System.currentTimeMillis());
        MainThread.runOnMainThread(new DelayedPutTask(owner.scheduler, owner.pingTask, delayMillis));
      }
    }
  }
}
