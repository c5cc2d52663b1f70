/*
 * Dialog cancel listener that sets the cancelled flag on its AlertDialogFragment. The flag is only
 * ever set to true here, never cleared.
 */
package app.ads;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final AlertDialogFragment owner;

    public CancelListener(AlertDialogFragment alertDialogFragment) {
        this.owner = alertDialogFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.owner.cancelled = true;
    }
}
