/*
 * Accepts an event code only when it is 3 through 10, the values EventType carries. The switch
 * maps each accepted code to its constant; any other code, such as 2 or 11, leaves type null and
 * returns false.
 */
package app.events;

import com.appbrain.d.i0_2;

public final class EventCodeValidator implements i0_2 {
  public static final EventCodeValidator INSTANCE = new EventCodeValidator();

  @Override
  public final boolean a(int i) {
    EventType type;
    switch (i) {
      case 3:
        type = EventType.CLICK;
        break;
      case 4:
        type = EventType.INSTALL;
        break;
      case 5:
        type = EventType.UNINSTALL;
        break;
      case 6:
        type = EventType.FINAL_CHECK;
        break;
      case 7:
        type = EventType.INVALID_URL;
        break;
      case 8:
        type = EventType.INTERNAL_LOG;
        break;
      case 9:
        type = EventType.CANCELED_CLICK;
        break;
      case 10:
        type = EventType.VALID_URL;
        break;
      default:
        type = null;
        break;
    }
    return type != null;
  }
}
