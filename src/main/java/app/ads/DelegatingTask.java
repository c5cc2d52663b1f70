/*
 * Runs the wrapped PendingAction when posted to a handler or executor.
 */
package app.ads;

public final class DelegatingTask implements Runnable {
  public final PendingAction task;

  public DelegatingTask(PendingAction task) {
    this.task = task;
  }

  @Override
  public final void run() {
    task.perform();
  }
}
