/*
 * Defines an event record holding device info, a package name, an event type, two timestamps, an
 * elapsed-realtime value, two string params and a final-install flag. Its private fields are
 * written through package-private static accessors that EventLogBuilder uses. The i method
 * supplies the runtime with the field table, instances, builders and a lazily built parser, and
 * newBuilder and parser reach those through i. The bit field keeps one bit per field in table
 * order, from 1 for phone_ up to 256 for installTimestamp_.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class EventLog extends W_2 {
  private int bitField0_;
  private DeviceInfo phone_;
  private long eventElapsedRealtime_;
  private boolean finalInstallState_;
  private long eventTimestamp_;
  private long installTimestamp_;
  private String packageName_ = "";
  private int eventType_ = 3;
  private String suggestParam_ = "";
  private String eventParam_ = "";
  private static final EventLog DEFAULT_INSTANCE;
  public static final int PHONE_FIELD_NUMBER = 1;
  public static final int PACKAGE_NAME_FIELD_NUMBER = 2;
  public static final int EVENT_TYPE_FIELD_NUMBER = 4;
  public static final int EVENT_ELAPSED_REALTIME_FIELD_NUMBER = 6;
  public static final int SUGGEST_PARAM_FIELD_NUMBER = 7;
  public static final int EVENT_PARAM_FIELD_NUMBER = 8;
  public static final int FINAL_INSTALL_STATE_FIELD_NUMBER = 9;
  public static final int INSTALL_TIMESTAMP_FIELD_NUMBER = 11;
  /**
   * Declared out of order but numbered 5, so eventTimestamp_ sits between eventType_ (4) and
   * eventElapsedRealtime_ (6) in the table.
   */
  public static final int EVENT_TIMESTAMP_FIELD_NUMBER = 5;
  private static volatile j0_2 PARSER;

  static void setPhone(EventLog e, DeviceInfo deviceInfo) {
    e.phone_ = deviceInfo;
  }

  static void setSuggestParam(EventLog event, String param) {
    event.suggestParam_ = param;
  }

  static EventLog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static EventLogBuilder newBuilder() {
    // Passes 5 and casts the result to EventLogBuilder, so the cast succeeds only if
    // IntArrays.toZeroBased turns 5 into the builder case. parser() likewise relies on 7 selecting
    // the parser case.
    return (EventLogBuilder)DEFAULT_INSTANCE.i(5);
  }

  public static j0_2 parser() {
    return (j0_2)DEFAULT_INSTANCE.i(7);
  }

  // Answers the message runtime's requests, selected by index.
  @Override
  public final Object i(int i) {
    switch (IntArrays.toZeroBased(i)) {
      case 0:
        return (byte)1;
      case 2:
        // EventCodeValidator.INSTANCE directly follows eventType_. The strings spell the private
        // field names exactly, so keep them in step when renaming a field.
        Object[] objects = {
          "bitField0_", "phone_", "packageName_", "eventType_", EventCodeValidator.INSTANCE, "eventTimestamp_", "eventElapsedRealtime_", "suggestParam_", "eventParam_", "finalInstallState_", "installTimestamp_"
        };
        return new x0_2(DEFAULT_INSTANCE,"",objects);
      case 3:
        return new EventLog();
      case 4:
        return new EventLogBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // PARSER is re-read under the class lock so that only one S_2 is created and published
        // even when threads race.
        j0_2 p = PARSER;
        if (p == null) {
          synchronized (EventLog.class) {
            p = PARSER;
            if (p == null) {
              p = new S_2(DEFAULT_INSTANCE);
              PARSER = p;
            }
          }
        }

        return p;
      default:
        throw null;
    }
  }

  /**
   * Replaces the whole bit field. Callers read it with getBitField0 and OR in their own bit first,
   * so earlier bits survive.
   */
  static void setBitField0(EventLog e, int bitField) {
    e.bitField0_ = bitField;
  }

  static void setFinalInstallState(EventLog e, boolean finalInstallState) {
    e.finalInstallState_ = finalInstallState;
  }

  static void setInstallTimestamp(EventLog e, long installTimestamp) {
    e.installTimestamp_ = installTimestamp;
  }

  static void setPackageName(EventLog e, String packageName) {
    e.packageName_ = packageName;
  }

  static int getBitField0(EventLog e) {
    return e.bitField0_;
  }

  static void setEventElapsedRealtime(EventLog e, long eventElapsedRealtime) {
    e.eventElapsedRealtime_ = eventElapsedRealtime;
  }

  static void setEventParam(EventLog e, String eventParam) {
    e.eventParam_ = eventParam;
  }

  static void setEventTimestamp(EventLog e, long eventTimestamp) {
    e.eventTimestamp_ = eventTimestamp;
  }

  static void setEventType(EventLog e, int eventType) {
    e.eventType_ = eventType;
  }

  static {
    // The default instance must exist before W_2.k receives it and before newBuilder or parser
    // call i on it.
    DEFAULT_INSTANCE = new EventLog();
    W_2.k(EventLog.class, DEFAULT_INSTANCE);
  }
}
