/*
 * Runnable that hides the offerwall's loading view; visibility 8 is View.GONE. It does nothing
 * when the host is already closed or the view is already gone.
 */
package app.ads;

public final class HideViewTask implements Runnable {
    public final LoadUrlTask owner;

    public HideViewTask(LoadUrlTask loadUrlTask) {
        this.owner = loadUrlTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OfferwallView offerwallView = this.owner.owner;
        if (offerwallView.host.isClosed() || offerwallView.loadingView.getVisibility() == 8) {
            return;
        }
        offerwallView.loadingView.setVisibility(8);
    }
}
