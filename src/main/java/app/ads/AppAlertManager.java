/*
 * Shows an alert dialog over an activity. It first registers the given service under the fixed key
 * "AppAlertService". It returns without showing anything if a tracked dialog already belongs to
 * that activity, or if a web-view alert fragment with the fixed tag is attached. Otherwise it
 * creates the dialog, adds it to the static set, wires an AlertCallback, sizes its view to the
 * window's visible frame and shows it.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import app.events.Alert;

import java.util.HashMap;
import java.util.HashSet;

public abstract class AppAlertManager {
    public static final HashMap alertsByTag = new HashMap();
    public static final HashSet dialogs = new HashSet();
    public static Integer nextId;

    public static void showAlert(Activity activity, Alert alert, AlertService appBrainService) {
        // Stored before the early returns, so the latest service replaces the previous one even
        // when no dialog is shown.
        alertsByTag.put("AppAlertService", appBrainService);

        for (AlertDialogFragment dialog : (HashSet<AlertDialogFragment>) dialogs) {
            if (dialog.getOwnerActivity() == activity) {
                return;
            }
        }

        if (activity.getFragmentManager().findFragmentByTag("appbrain.internal.AppAlertWebViewManager") != null) {
            return;
        }
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment(activity, alert);
        // Added before show, so a repeat call for the same activity stops at the ownership loop.
        dialogs.add(alertDialogFragment);
        alertDialogFragment.callback = new AlertCallback(activity, alert, appBrainService, alertDialogFragment);
        View view = alertDialogFragment.view;
        if (view != null) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The view is laid out to the visible display frame, so it already has full-window
            // bounds when the dialog appears.
            view.layout(0, 0, rect.width(), rect.height());
        }
        alertDialogFragment.show();
    }
}
