/*
 * Loads the owner's final URL into its web view, then posts a HideViewTask on the loading view
 * 2500 ms later.
 */
package app.ads;

public final class LoadUrlTask implements Runnable {
  public final OfferwallView owner;

  public LoadUrlTask(OfferwallView owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    String finalUrl = (String) owner.initOnce.get();
    owner.webView.loadUrl(finalUrl);
    owner.loadingView.postDelayed(new HideViewTask(this), 2500L);
  }
}
