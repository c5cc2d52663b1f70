/*
 * Adds a back-press rule to a full-screen translucent dialog. The hosted screen may handle the
 * press itself, or may block it for a short time after it was shown.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

public final class BackPressDialog extends Dialog {
  public final DialogScreenHost host;

  public BackPressDialog(DialogScreenHost host, Activity activity) {
    super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    this.host = host;
  }

  @Override public final void onBackPressed() {
    ScreenViewFactory factory = host.viewFactory;
    if (factory.screen != null) {
      if (factory.screen.handleBackPressed()) {
        return;
      }
      // Back presses are ignored until the configured delay has passed.
      if (factory.screen.delaysBackPress()) {
        long elapsed = SystemClock.elapsedRealtime() - factory.startTime;
        int backButtonTimeout = RemoteSettings.getInt("bbt", 3000);
        if (elapsed < backButtonTimeout) {
          return;
        }
      }
    }
    super.onBackPressed();
  }
}
