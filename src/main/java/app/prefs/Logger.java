package app.prefs;

import android.text.TextUtils;

/**
 * Logs descriptions of throwables to a replaceable sink.
 */
public abstract class Logger {
  public static LogSink sink;

  /** Logs the message together with a description of the exception at level 3. */
  public static void warn(String message, Throwable e) {
    String fullDescription = composeDescription(message, e);
    try {
      if (sink != null) {
        sink.log(fullDescription, 3);
      }
    } catch (Throwable e2) {
      // A failing sink is ignored.
    }
  }

  public static void warnIfFalse(String message, boolean condition) {
    if (!condition) {
      warn("", new IllegalStateException(message));
    }
  }

  /** Calls {@link #logDebug(String, Throwable)} if the condition is false and returns the condition. */
  public static boolean debugIfFalse(String message, boolean condition) {
    if (!condition) {
      logDebug("", new IllegalStateException(message));
    }
    return condition;
  }

  public static void logDebug(String message, Throwable e) {
    String fullDescription = composeDescription(message, e);
    try {
      if (sink != null) {
        sink.log(fullDescription, 2);
      }
    } catch (Throwable t) {
      // A failing sink is ignored.
    }
  }

  /** Creates a description from the given message and throwable. */
  private static String composeDescription(String message, Throwable e) {
    String fullDescription;
    // A non-empty message is prefixed with a space; an empty one yields only the throwable
    // description.
    if (!TextUtils.isEmpty(message)) {
      fullDescription = message + " " + describe(e);
      new IllegalStateException(fullDescription);
    } else {
      fullDescription = describe(e);
    }
    return fullDescription;
  }

  /**
   * Describes the throwable followed by its chain of causes, separated by " < ".
   */
  public static String describe(Throwable e) {
    StringBuilder sb = new StringBuilder(e.toString());
    while (e.getCause() != null) {
      e = e.getCause();
      sb.append(" < ").append(e.toString());
    }
    return sb.toString();
  }
}
