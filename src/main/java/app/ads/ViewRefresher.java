/*
 * Runnable that calls notifyReady on the builder's load listener, so the notification can be
 * posted to run later.
 */
package app.ads;

public final class ViewRefresher implements Runnable {
    public final InterstitialBuilder owner;

    public ViewRefresher(InterstitialBuilder interstitialBuilder) {
        this.owner = interstitialBuilder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.loadListener.notifyReady();
    }
}
