/*
 * Runnable that reports a NO_FILL failure to the builder's load listener, so the notification can
 * be posted to run later.
 */
package app.ads;

import app.api.AdEventListener;

public final class NoFillTask implements Runnable {
    public final InterstitialBuilder owner;

    public NoFillTask(InterstitialBuilder interstitialBuilder) {
        this.owner = interstitialBuilder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.loadListener.notifyFailure(AdEventListener.ErrorReason.NO_FILL);
    }
}
