/*
 * Declares a single callback that receives a signal object.
 */
package ads.core;

public interface SignalListener {
    void onSignal(com.google.android.libraries.ads.mobile.sdk.internal.signals.p_2 signal);
}
