/*
 * Runs after startup. When the SDK reported itself initialized, it logs an "init_called2" metric
 * and calls onInit. In every case, it then shows any pending alert on the activity found from the
 * context.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.prefs.MainThread;

public final class InitTask implements Runnable {
  public final boolean initialized;
  public final Context context;
  public final SdkController sdk;

  public InitTask(SdkController sdk, boolean initialized, Context context) {
    this.initialized = initialized;
    this.context = context;
    this.sdk = sdk;
  }

  @Override
  public final void run() {
    if (initialized) {
      RemoteSettings.reportMetric("init_called2");
      sdk.onInit();
    }
    Activity activity = MainThread.findActivity(context);
    AlertManager.showPendingAlert(activity);
  }
}
