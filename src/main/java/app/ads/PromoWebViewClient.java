/*
 * WebViewClient for a promo dialog that records load success or failure on the dialog. It removes
 * failed dialogs from the AppAlertManager collection and leaves URL navigation decisions to the
 * dialog.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.prefs.MainThread;

public final class PromoWebViewClient extends WebViewClient {
  public final Activity activity;
  public final PromoDialog dialog;

  public PromoWebViewClient(PromoDialog dialog, Activity activity) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // A load succeeds only if no error was seen, the URL is non-empty and the activity is still
    // present. Otherwise the dialog leaves the shared collection without being dismissed.
    if (!dialog.hasError && !TextUtils.isEmpty(url) && !MainThread.isActivityGone(activity)) {
      dialog.pageLoaded = true;
      if (dialog.onLoaded != null) {
        dialog.onLoaded.run();
      }
    } else {
      AppAlertManager.dialogs.remove(dialog);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // When the dialog returns true, the WebView does not load the URL itself.
    return dialog.handleUrl(url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // Set first, so a later onPageFinished for the same load takes the failure branch.
    dialog.hasError = true;
    AppAlertManager.dialogs.remove(dialog);

    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
