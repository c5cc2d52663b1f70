/*
 * Wraps FingerprintManager. startAuthentication cancels any earlier request, makes a fresh
 * CancellationSignal and starts a scan whose callbacks forward to the listeners.
 * cancelAuthentication ends the scan and drops the signal. The listener fields are read when a
 * callback fires, so they can be set or replaced while a scan runs. Scanner errors and help
 * messages are not passed on.
 */
package app.sms2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for a fingerprint while the lock screen is in front (start in onResume, cancel in
 * onPause) and reports each accepted or rejected finger. Does nothing without enrolled fingers.
 */
public class FingerprintAuthHelper {

    public interface OnAuthSucceededListener {
        void onAuthSucceeded();
    }

    public interface OnAuthFailedListener {
        void onAuthFailed();
    }

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;
    private OnAuthSucceededListener successListener;
    private OnAuthFailedListener failureListener;

    public FingerprintAuthHelper(Context context) {
        // getSystemService can return null where the feature is absent; startAuthentication checks
        // for that.
        manager = context.getSystemService(FingerprintManager.class);
    }

    public void setSuccessListener(OnAuthSucceededListener listener) {
        successListener = listener;
    }

    public void setFailureListener(OnAuthFailedListener listener) {
        failureListener = listener;
    }

    public void startAuthentication() {
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        // Cancelling first keeps only one scan and one signal alive, so repeated starts do not
        // stack requests.
        cancelAuthentication();
        cancellationSignal = new CancellationSignal();
        // No crypto object and no flags, so the result only tells that an enrolled finger matched.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (successListener != null) {
                    successListener.onAuthSucceeded();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Fires for each rejected finger while the scan keeps going, so several failures
                // can arrive in a row.
                if (failureListener != null) {
                    failureListener.onAuthFailed();
                }
            }
        }, null);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Cleared so that a second cancel does nothing.
            cancellationSignal = null;
        }
    }
}
