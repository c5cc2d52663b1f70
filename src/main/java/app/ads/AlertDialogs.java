/*
 * Shows an Alert as a headless dialog fragment at most once per alert id. It flushes pending
 * fragment transactions, then looks for a fragment tagged with the alert id. Only when none exists
 * does it add a new AlertDialogFragment that carries the alert's serialized bytes.
 */
package app.ads;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.events.Alert;
import app.prefs.Logger;

public abstract class AlertDialogs {
    public static void showAppAlert(Activity activity, Alert alert) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        try {
            // Flushing first makes a fragment added by an earlier, still-pending call visible to
            // the tag lookup below; if flushing throws, the alert is logged and skipped.
            fragmentManager.executePendingTransactions();
        } catch (RuntimeException runtimeException) {
            Logger.logDebug("appalertdialog executept", runtimeException);
            return;
        }
        if (fragmentManager.findFragmentByTag("appbrain.internal.AppAlertDialogManager" + alert.getAlertId()) == null) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("Alert", alert.toByteArray());
            Fragment fragment = new AlertDialogFragment();
            fragment.setArguments(bundle);
            String tag = "appbrain.internal.AppAlertDialogManager" + alert.getAlertId();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            try {
                // Allowing state loss lets the add go through after the activity has saved its
                // state; an IllegalStateException is swallowed, so the alert is dropped rather
                // than crashing.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException illegalStateException) {
            }
        }
    }
}
