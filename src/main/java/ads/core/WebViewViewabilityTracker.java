/*
 * Specializes ViewabilityTracker for an ad web view supplied as an Optional. The constructor hands
 * its other dependencies to the superclass and turns the Optional into an AdWebView through
 * E3.b_2.b and a cast. It then registers that view and starts tracking only when a web view is
 * present.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.ActivityTracker;
import ads_mobile_sdk.AdConfiguration;
import ads_mobile_sdk.AdWebView;
import ads_mobile_sdk.DisplayUtil;
import ads_mobile_sdk.Flags;
import ads_mobile_sdk.RequestType;
import ads_mobile_sdk.ViewabilityTracker;
import ads_mobile_sdk.WebViewViewabilityEventEmitter;

import android.content.Context;

import java.util.Optional;

public final class WebViewViewabilityTracker extends ViewabilityTracker {
  public WebViewViewabilityTracker(
      Context context,
      N3.O_2 uiScope,
      WebViewViewabilityEventEmitter webViewViewabilityEventEmitter,
      DisplayUtil displayUtil,
      Optional optionalWebView,
      Clock clock,
      Flags flags,
      RequestType requestType,
      ActivityTracker activityTracker,
      AdConfiguration adConfiguration) {
    super(
        context,
        uiScope,
        webViewViewabilityEventEmitter,
        displayUtil,
        clock,
        flags,
        requestType,
        activityTracker,
        adConfiguration);
    l_2.e(context, "context");
    l_2.e(uiScope, "uiScope");
    l_2.e(webViewViewabilityEventEmitter, "webViewViewabilityEventEmitter");
    l_2.e(displayUtil, "displayUtil");
    l_2.e(optionalWebView, "optionalWebView");
    l_2.e(clock, "clock");
    l_2.e(flags, "flags");
    l_2.e(requestType, "requestType");
    l_2.e(activityTracker, "activityTracker");
    l_2.e(adConfiguration, "adConfiguration");
    // The cast needs the Optional's content to be an AdWebView; a null result is allowed and
    // handled below.
    AdWebView webView = (AdWebView) E3.b_2.b(optionalWebView);
    // Registration happens even when webView is null; only trackView is skipped in that case.
    registerView(webView);
    if (webView != null) {
      trackView(webView);
    }
  }
}
