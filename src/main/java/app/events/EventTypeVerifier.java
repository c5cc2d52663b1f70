/*
 * Accepts a number exactly when UiType.forNumber returns a non-null value for it.
 */
package app.events;

import com.appbrain.d.i0_2;

public final class EventTypeVerifier implements i0_2 {
  public static final EventTypeVerifier instance = new EventTypeVerifier();

  @Override
  public final boolean a(int v) {
      return UiType.forNumber(v) != null;
  }
}
