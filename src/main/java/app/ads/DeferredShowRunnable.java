/*
 * Opens a URL for a PopupScreen when run, after it cancels the screen's other pending handler work
 * and marks the URL as opened.
 */
package app.ads;

import android.view.View;

public final class DeferredShowRunnable implements Runnable {
    public final String url;
    public final PopupScreen owner;

    public DeferredShowRunnable(PopupScreen adView, String str) {
        url = str;
        owner = adView;
    }

    @Override
    public final void run() {
        owner.handler.removeCallbacksAndMessages(null);
        owner.urlOpened = true;
        if (!FeatureCheck.isEnabled()) {
            owner.contentView.setVisibility(View.VISIBLE);
        }
        // The URL opens only while the screen is open and its content is hidden, and a successful
        // open closes the popup. When FeatureCheck is disabled, the content was just made visible,
        // so this branch is skipped.
        if (!owner.screen.isClosed() && owner.contentView.getVisibility() != View.VISIBLE) {
            if (UrlOpener.open(owner.screen.getActivity(), url, owner.trackingInfo)) {
                owner.close();
            }
        }
    }
}
