/*
 * Receives the finished log text with its level; Logger uses 2 and 3.
 */
package app.prefs;

public interface LogSink {
  void log(String message, int level);
}
