/*
 * Runnable that calls cancel on the given AlertDialogFragment, so the cancel can be posted to run
 * later.
 */
package app.ads;

public final class CancelTask implements Runnable {
    public final AlertDialogFragment dialog;

    public CancelTask(AlertDialogFragment alertDialogFragment) {
        this.dialog = alertDialogFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.dialog.cancel();
    }
}
