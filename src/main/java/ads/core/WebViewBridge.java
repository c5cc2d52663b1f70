package ads.core;

import ads_mobile_sdk.s6;

import android.webkit.WebView;

/** Attaches to a WebView, enabling JavaScript on it first if needed. */
public final class WebViewBridge extends s6 {
    /**
     * Creates a new WebViewBridge.
     *
     * @param webView The WebView to attach to; may be null.
     * @param baseUrl The value passed on to the superclass.
     */
    public WebViewBridge(WebView webView, String baseUrl) {
        super(baseUrl);
        // With a null WebView, wrapping and the JavaScript setting are skipped, but null still
        // reaches a().
        if (webView != null) {
            WebViewHelper.wrapWebViewClient(webView);
        }
        // JavaScript is enabled after the client is wrapped and before a() runs.
        if (webView != null && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        a(webView);
    }
}
