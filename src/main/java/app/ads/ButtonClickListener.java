/*
 * Handles a click on an alert's action button. It reports the alert to AlertTracker with true,
 * then opens the alert's action URL with its UI type through AlertLauncher.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import app.events.Alert;

public final class ButtonClickListener implements View.OnClickListener {
    public final Alert alert;
    public final Activity activity;

    public ButtonClickListener(Activity activity, Alert alert) {
        this.alert = alert;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertTracker.report(this.alert, true);
        AlertLauncher.open(this.activity, this.alert.getActionUrl(), this.alert.getUiType());
    }
}
