/*
 * Dialog button listener for one alert that first reports the alert with the flag true, then opens
 * its action URL from the activity using the alert's UI type.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

import app.events.Alert;

public final class ProceedClickListener implements android.content.DialogInterface.OnClickListener {
  public final Alert ad;
  public final Activity activity;

  public ProceedClickListener(Activity activity, Alert ad) {
    this.ad = ad;
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    AlertTracker.report(ad, true);
    UrlLauncher.open(activity, ad.getActionUrl(), ad.getUiType());
  }
}
