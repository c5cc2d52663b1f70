/*
 * Holds one alert's settings: id, message, two button texts, action URL, UI type, theme, two
 * boolean flags and an interval. Instances are read from bytes by parseFrom and exposed through
 * getters. When the class loads, DEFAULT_INSTANCE is handed to W_2.k. After that, i(int) serves
 * that same instance, fresh instances, AlertBuilder objects and one shared parser.
 */
package app.events;

import com.appbrain.d.E0_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class Alert extends W_2 {
  /**
   * Set once under the Alert class lock in i and read there without the lock; volatile makes a
   * parser stored by one thread visible to the others.
   */
  private static volatile j0_2 PARSER;
  /**
   * Declared above the static block, so it is already built when the block passes it to W_2.k.
   */
  private static final Alert DEFAULT_INSTANCE = new Alert();
  private int alertId_;
  public static final int ALERT_ID_FIELD_NUMBER = 1;
  /**
   * Presence bits tested by the has methods: 2 for message, 0x10 for action URL, 0x100 for
   * interval.
   */
  private int bitField0_;
  private int intervalS_;
  public static final int INTERVAL_S_FIELD_NUMBER = 9;
  private int theme_;
  public static final int THEME_FIELD_NUMBER = 7;
  private int uiType_;
  public static final int UI_TYPE_FIELD_NUMBER = 6;
  private boolean discardOnAction_;
  public static final int DISCARD_ON_ACTION_FIELD_NUMBER = 8;
  private boolean mainActivityOnly_;
  public static final int MAIN_ACTIVITY_ONLY_FIELD_NUMBER = 10;
  private String message_ = "";
  public static final int MESSAGE_FIELD_NUMBER = 2;
  private String negativeButtonText_ = "";
  public static final int NEGATIVE_BUTTON_TEXT_FIELD_NUMBER = 3;
  private String positiveButtonText_ = "";
  public static final int POSITIVE_BUTTON_TEXT_FIELD_NUMBER = 4;
  private String actionUrl_ = "";
  public static final int ACTION_URL_FIELD_NUMBER = 5;

  static {
    W_2.k(Alert.class, DEFAULT_INSTANCE);
  }

  static Alert getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Passes the shared default instance and the bytes to W_2.f, then casts the result; bad input
   * surfaces as the declared E0_2.
   */
  public static Alert parseFrom(byte[] bytes) throws E0_2 {
    return (Alert) W_2.f(DEFAULT_INSTANCE, bytes);
  }

  public final String getPositiveButtonText() {
    return positiveButtonText_;
  }

  public final int getTheme() {
    return theme_;
  }

  public final UiType getUiType() {
    // forNumber gives null for numbers UiType doesn't know, so such a stored value reads back as
    // DIALOG rather than null.
    UiType result = UiType.forNumber(uiType_);
    return result == null ? UiType.DIALOG : result;
  }

  public final boolean hasActionUrl() {
    return (bitField0_ & 0x10) != 0;
  }

  public final boolean hasIntervalS() {
    // Tests only the bit, not intervalS_, so this can return true while getIntervalS returns 0.
    return (bitField0_ & 0x100) != 0;
  }

  public final boolean hasMessage() {
    return (bitField0_ & 2) != 0;
  }

  // Dispatches on the requested message operation (info, new instance, builder, default instance, parser).
  @Override
  public final Object i(int i) {
    // IntArrays.ordinal turns the raw request into the branch number tested below.
    int method = IntArrays.ordinal(i);
    if (method != 0) {
      if (method != 2) {
        if (method != 3) {
          if (method != 4) {
            if (method != 5) {
              if (method != 6) {
                // Any other branch number, including 1, ends here; throw null raises a
                // NullPointerException.
                throw null;
              }
              // The unlocked read handles the usual case; the re-read inside the lock keeps two
              // threads that both saw null from each building an S_2.
              j0_2 parser = PARSER;
              if (parser == null) {
                j0_2 newParser;
                synchronized (Alert.class) {
                  newParser = PARSER;
                  if (newParser == null) {
                    newParser = new S_2(DEFAULT_INSTANCE);
                    PARSER = newParser;
                  }
                }
                return newParser;
              }
              return parser;
            }
            return DEFAULT_INSTANCE;
          }
          return new AlertBuilder();
        }
        return new Alert();
      }
      // bitField0_ comes first, then fields 1 to 10 in number order, with UiTypeValidator.INSTANCE
      // directly after uiType_ (field 6).
      Object[] objects = {"bitField0_", "alertId_", "message_", "negativeButtonText_", "positiveButtonText_",
          "actionUrl_", "uiType_", UiTypeValidator.INSTANCE, "theme_", "discardOnAction_", "intervalS_",
          "mainActivityOnly_"};
      Alert defaultInstance = DEFAULT_INSTANCE;
      return new x0_2(defaultInstance,
          "",
          objects);
    }
    return (byte) 1;
  }

  public final String getActionUrl() {
    return actionUrl_;
  }

  public final int getAlertId() {
    return alertId_;
  }

  public final boolean getDiscardOnAction() {
    return discardOnAction_;
  }

  public final int getIntervalS() {
    return intervalS_;
  }

  public final boolean getMainActivityOnly() {
    return mainActivityOnly_;
  }

  public final String getMessage() {
    return message_;
  }

  public final String getNegativeButtonText() {
    return negativeButtonText_;
  }
}
