/*
 * Connects the offerwall's script bridge events to its OfferwallView. A close request closes the
 * view, and a show request is counted against the view's host. A nested offerwall show request is
 * only logged as a warning.
 */
package app.ads;

import app.prefs.Logger;

public final class OfferwallCallbacks implements OfferwallListener {
    public final OfferwallView offerwall;

    public OfferwallCallbacks(OfferwallView offerwallView) {
        offerwall = offerwallView;
    }

    @Override
    public final void onNestedShowRequest() {
        IllegalStateException exception = new IllegalStateException("AdJavaScriptInterface.showOfferWall() called from offerwall");
        Logger.warn("", exception);
    }

    @Override
    public final void onClose() {
        offerwall.close();
    }

    @Override
    public final void onShowRequest() {
        RequestCounter.report(offerwall.getHost(), 4);
    }
}
