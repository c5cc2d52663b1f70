/*
 * Click listener that passes its bound alert to the shared alert click handler with the flag
 * false.
 */
package app.ads;

import android.view.View;

import app.events.Alert;

public final class DismissClickListener implements View.OnClickListener {
  public final Alert ad;

  public DismissClickListener(Alert ad) {
    this.ad = ad;
  }

  public void onClick(View v) {
    AlertClickHandler.handleClick(ad, false);
  }
}
