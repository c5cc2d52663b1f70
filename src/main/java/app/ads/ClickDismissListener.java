/*
 * Dialog button listener that calls AlertState.finish with false for its alert, whichever button
 * index is clicked.
 */
package app.ads;

import android.content.DialogInterface;

import app.events.Alert;

public final class ClickDismissListener implements DialogInterface.OnClickListener {
    public final Alert dialogState;

    public ClickDismissListener(Alert alert) {
        this.dialogState = alert;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertState.finish(this.dialogState, false);
    }
}
