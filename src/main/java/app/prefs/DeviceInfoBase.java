/*
 * Supplies device details: the processor count from the runtime, and the WebView default user
 * agent, which falls back to the parent's answer if that lookup throws anything.
 */
package app.prefs;

import android.content.Context;
import android.webkit.WebSettings;

public abstract class DeviceInfoBase extends DeviceProbe {

  @Override
  public final int processorCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  @Override
  public final String defaultUserAgent(Context context) {
    try {
      return WebSettings.getDefaultUserAgent(context);
    } catch (Throwable t) {
      return super.defaultUserAgent(context);
    }
  }

}
