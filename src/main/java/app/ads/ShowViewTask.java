/*
 * Marks the owning redirect screen as timed out, drops all its pending handler work, and shows the
 * fallback view when the ad environment is unavailable.
 */
package app.ads;

import android.view.View;

public final class ShowViewTask implements Runnable {
  public final RedirectScreen owner;

  public ShowViewTask(RedirectScreen owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.handler.removeCallbacksAndMessages(null);
    owner.timedOut = true;
    if (!AdEnvironment.isAvailable()) {
      owner.fallbackView.setVisibility(View.VISIBLE);
    }
  }
}
