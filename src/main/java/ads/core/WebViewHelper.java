package ads.core;

import ads_mobile_sdk.Registries;
import ads_mobile_sdk.SessionKeys;
import ads_mobile_sdk.WrappingWebViewClient;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public abstract class WebViewHelper {

  /**
   * On API 26+ and while the registry holds at least one entry, wraps the web view's current
   * client in a {@link WrappingWebViewClient}.
   *
   * @param webView The web view whose client is wrapped.
   */
  public static void wrapWebViewClient(WebView webView) {
    // WebView.getWebViewClient exists only from API 26. An empty registry leaves the current
    // client unwrapped.
    if (Build.VERSION.SDK_INT >= 26
        && ((ArrayList) Registries.lookup(SessionKeys.INSTANCE.active).items()).size() > 0) {
      WebViewClient webViewClient = webView.getWebViewClient();
      webView.setWebViewClient(new WrappingWebViewClient(webViewClient));
    }
  }

  /**
   * Handles a URI with the {@code omid-native} scheme.
   *
   * @param url The URI string to handle.
   * @return True if the URL is handled by this routine.
   */
  public static boolean handleOmidNativeUrl(String url) {
    if (url != null && url.startsWith("omid-native")) {
      try {
        Uri uri = Uri.parse(url);
        // The prefix test alone would accept longer schemes, so the parsed scheme must match
        // exactly. Parse failures fall through to false.
        if ("omid-native".equals(uri.getScheme())) {
          OmidNativeBridge.handle(uri);
          return true;
        }
      } catch (Exception unused) {
      }
    }
    return false;
  }
}
