/*
 * A dialog button listener that dismisses the given alert through AlertPresenter and passes false
 * whichever button was pressed.
 */
package app.ads;

import android.content.DialogInterface;

import app.events.Alert;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Alert callback;

    public DialogClickListener(Alert interstitialCallback) {
        callback = interstitialCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AlertPresenter.dismiss(callback, false);
    }
}
