/*
 * Starts from Alert's shared default instance, passed to the N_2 constructor.
 */
package app.events;

import com.appbrain.d.N_2;

public final class AlertBuilder extends N_2 {
  public AlertBuilder() {
    super(Alert.getDefaultInstance());
  }
}
