/*
 * Names event kinds, each carrying a fixed int code from 3 to 10 in value.
 */
package app.events;

import com.appbrain.d.e0_2;

public enum EventType implements e0_2 {
  CLICK(3),
  INSTALL(4),
  UNINSTALL(5),
  FINAL_CHECK(6),
  INVALID_URL(7),
  INTERNAL_LOG(8),
  CANCELED_CLICK(9),
  VALID_URL(10);

  public final int value;

  EventType(int value) {
    this.value = value;
  }
}
