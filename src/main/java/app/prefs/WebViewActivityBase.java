/*
 * Implements the platform hooks for pausing and resuming a WebView by calling the view's own
 * onPause and onResume. It also turns on hardware acceleration for the given activity's window.
 */
package app.prefs;

import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.appbrain.AppBrainActivity;

public abstract class WebViewActivityBase extends PlatformSupport {

  @Override
  public final void pauseWebView(WebView wv) {
    wv.onPause();
  }

  @Override
  public final void initActivity(AppBrainActivity act) {
    Window window = act.getWindow();
    window.setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
  }

  @Override
  public final void resumeWebView(WebView wv) {
    wv.onResume();
  }

}
