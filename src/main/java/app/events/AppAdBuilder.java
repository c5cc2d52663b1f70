/*
 * Builder for AppAd messages, started from AppAd's shared default instance.
 */
package app.events;

import com.appbrain.d.N_2;

public final class AppAdBuilder extends N_2 {
  public AppAdBuilder() {
    super(AppAd.getDefaultInstance());
  }
}
