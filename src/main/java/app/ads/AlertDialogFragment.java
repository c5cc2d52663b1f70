/*
 * Builds and keeps an alert dialog in step with the alert manager. The alert is read from the
 * serialized bytes under the "Alert" argument, and its text and button labels shape the dialog. A
 * cancel, whether by back press or an outside touch, is reported to AlertManager as a close with
 * false. On resume, the dialog removes itself unless AlertManager still shows an alert with the
 * same id.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import app.events.Alert;

public class AlertDialogFragment extends DialogFragment {

    public static final int STYLE_NONE = 0;

    public Alert alert;

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports the alert as closed with false, the same result a cancel by back press or
        // outside touch gives.
        AlertManager.onAlertClosed(alert, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            alert = Alert.parseFrom(getArguments().getByteArray("Alert"));
        } catch (com.appbrain.d.E0_2 e) {
            // A parse error is ignored here.
        }
        Activity activity = getActivity();
        Alert alert = this.alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(alert.getMessage());
        // With a cancel button the dialog has two buttons, cancel and confirm. Without one, it has
        // a single neutral button that only dismisses.
        if (alert.hasCancelButton()) {
            // Empty or missing custom labels fall back to the platform's own "Cancel" and "OK"
            // strings.
            builder.setNegativeButton(!TextUtils.isEmpty(alert.getCancelText()) ? alert.getCancelText() : activity.getString(android.R.string.cancel),
                    new AlertCancelListener(alert));
            builder.setPositiveButton(!TextUtils.isEmpty(alert.getOkText()) ? alert.getOkText() : activity.getString(android.R.string.ok),
                    new AlertConfirmListener(activity, alert));
        } else {
            builder.setNeutralButton(!TextUtils.isEmpty(alert.getOkText()) ? alert.getOkText() : activity.getString(android.R.string.ok),
                    new AlertDismissListener(alert));
        }
        return builder.create();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Alert visibleAlert = AlertManager.currentAlert;
        // Dismisses a dialog whose alert is no longer the current one, for example one restored
        // after recreation when AlertManager has moved on or has no alert.
        if (visibleAlert == null || visibleAlert.getAlertId() != alert.getAlertId()) {
            dismiss();
        }
    }
}
