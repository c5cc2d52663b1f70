/*
 * Runs a scheduled preload for an InterstitialBuilder under the builder's lock. It acts only in
 * state 4: it cancels any further pending run of itself, moves to state 1 and calls preload. In
 * any other state it logs and returns.
 */
package app.ads;

import app.prefs.Logger;

public final class PreloadRunnable implements Runnable {
    public final InterstitialBuilder preloader;

    public PreloadRunnable(InterstitialBuilder interstitialBuilder) {
        preloader = interstitialBuilder;
    }

    @Override
    public final void run() {
        InterstitialBuilder interstitialBuilder = preloader;
        synchronized (interstitialBuilder) {
            if (interstitialBuilder.state != 4) {
                Logger.logDebug("", new IllegalStateException(
                        "Unexpected state in onScheduledPreload: " + StateNames.stateName(interstitialBuilder.state)));
                return;
            }
            interstitialBuilder.handler.removeCallbacks(interstitialBuilder.preloadRunnable);
            interstitialBuilder.state = 1;
            interstitialBuilder.preload();
        }
    }
}
