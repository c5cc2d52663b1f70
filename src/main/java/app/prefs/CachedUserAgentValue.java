/*
 * Caches a user agent string under one key, with its timestamp kept under a separate key and a
 * 24-hour lifetime. readValue falls back to the default agent given at construction when nothing
 * is stored.
 */
package app.prefs;

import java.util.concurrent.TimeUnit;

public abstract class CachedUserAgentValue extends CachedValue {
  public final String defaultUserAgent;
  public final String prefKey;

  public CachedUserAgentValue(String defaultUserAgent) {
    super("cached_user_agent_timestamp", TimeUnit.HOURS.toMillis(24));
    this.defaultUserAgent = defaultUserAgent;
    this.prefKey = "cached_user_agent";
  }

  @Override
  public final Object readValue(PrefsFileStore prefs) {
    return prefs.getString(prefKey, defaultUserAgent);
  }

  @Override
  public final void writeValue(PrefsEditor editor, Object value) {
    String v = (String) value;
    editor.putString(prefKey, v);
  }
}
