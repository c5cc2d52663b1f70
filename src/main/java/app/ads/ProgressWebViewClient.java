/*
 * Drives a WebPageHost's web view. Each page start or finish restarts a single timer that later
 * runs a DeferredShowRunnable for that URL. URLs the host handles itself are not loaded. A load
 * error while offline reveals the web view and flags the error.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class ProgressWebViewClient extends WebViewClient {
    public final ProgressBar progressBar;
    public final WebPageHost host;

    public ProgressWebViewClient(WebPageHost host, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.host = host;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (!host.session.isClosed()) {
            WebPageHost h = host;
            int timeout = RemoteSettings.getInt("rred_t", 10000);
            // Removing callbacks by the host's token first keeps at most one deferred show
            // pending. A finished page replaces the load timer with the rred_t wait, which
            // defaults to 10000 ms.
            h.handler.removeCallbacksAndMessages(h.token);
            h.handler.postAtTime(new DeferredShowRunnable(h, url), h.token,
                    SystemClock.uptimeMillis() + timeout);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // URLs with other schemes still go through handleUrl below, but they do not replace
        // currentUrl.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            host.currentUrl = url;
        }
        // When the host does not handle the URL, the progress bar is shown and the web view hidden
        // while the page loads.
        if (!host.handleUrl(url)) {
            progressBar.setVisibility(View.VISIBLE);
            host.webView.setVisibility(View.GONE);
        }
        if (!host.session.isClosed()) {
            WebPageHost h = host;
            // A page start waits rload_t, default 30000 ms, before the deferred show, unless a
            // page finish replaces that timer.
            int loadTimeout = RemoteSettings.getInt("rload_t", 30000);
            h.handler.removeCallbacksAndMessages(h.token);
            h.handler.postAtTime(new DeferredShowRunnable(h, url), h.token,
                    SystemClock.uptimeMillis() + loadTimeout);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (!AdUtil.isOnline()) {
            host.webView.setVisibility(View.VISIBLE);
            host.hasError = true;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return host.handleUrl(url);
    }
}
