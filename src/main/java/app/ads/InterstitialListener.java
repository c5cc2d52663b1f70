/*
 * Receives interstitial callbacks for one InterstitialBuilder and forwards them to the builder's
 * load listener. It forwards only while this object is still the builder's current listener and
 * the builder's state fits the event. State checks and transitions happen under the builder's
 * lock, and the forwarded call runs after the lock is released. A successful load moves state 2 to
 * 3. A failed load moves state 2 to 1 and puts the request key into the shared cache. Both cancel
 * the pending preload runnable.
 */
package app.ads;

import android.util.Log;

import app.callbacks.InterstitialCallback;
import app.prefs.Logger;
import app.prefs.MainThread;

public final class InterstitialListener implements InterstitialCallback {
    public final InterstitialBuilder builder;

    public InterstitialListener(InterstitialBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick() {
        InterstitialBuilder ir = builder;
        boolean ok;
        // A replaced listener is ignored, and the click is forwarded only when debugIfFalse
        // returns true for isShowing().
        synchronized (ir) {
            ok = this == ir.listener
                    && Logger.debugIfFalse("Unexpected state in onInterstitialClick: " + StateNames.stateName(ir.state),
                    ir.isShowing());
        }
        if (ok) {
            InterstitialCallback ls = builder.loadListener;
            if (ls != null) {
                ls.onClick();
            }
        }
    }

    @Override
    public final void onFailedToLoad(InterstitialCallback.LoadError error) {
        boolean notify = false;
        InterstitialBuilder ir = builder;
        synchronized (ir) {
            if (this != ir.listener) {
                return;
            }
            // A load error after showing has begun is handled as a dismissal, and it is forwarded
            // only if onDismissed accepts it.
            if (ir.isShowing()) {
                Log.println(5, "AppBrain", "Interstitial loading error while showing");
                if (ir.onDismissed(this)) {
                    notify = true;
                }
            } else {
                int s = ir.state;
                // A failure in any state other than 2 is logged and not forwarded.
                if (s != 2) {
                    Logger.logDebug("", new IllegalStateException(
                            "Unexpected state in onInterstitialFailedToLoad: " + StateNames.stateName(s)));
                } else {
                    InterstitialBuilder.cache.put(ir.request.key);
                    // Cancelling the preload runnable keeps a scheduled preload from firing after
                    // the failure has already reset the state.
                    ir.handler.removeCallbacks(ir.preloadRunnable);
                    ir.state = 1;
                    notify = true;
                }
            }
        }
        if (notify) {
            InterstitialCallback ls = builder.loadListener;
            if (ls != null) {
                ls.onFailedToLoad(error);
            }
        }
    }

    @Override
    public final void onClosed(boolean z) {
        InterstitialBuilder ir = builder;
        // onDismissed decides whether this close counts. The dismiss callback is posted to the
        // main thread after the load listener has been told.
        if (ir.onDismissed(this)) {
            InterstitialCallback ls = ir.loadListener;
            if (ls != null) {
                ls.onClosed(z);
            }
            Runnable cb = ir.dismissCallback;
            if (cb != null) {
                MainThread.mainHandler.post(cb);
            }
        }
    }

    @Override
    public final void onPresented() {
        InterstitialBuilder ir = builder;
        boolean ok;
        synchronized (ir) {
            ok = this == ir.listener
                    && Logger.debugIfFalse("Unexpected state in onInterstitialPresented: " + StateNames.stateName(ir.state),
                    ir.isShowing());
        }
        if (ok) {
            InterstitialCallback ls = builder.loadListener;
            if (ls != null) {
                ls.onPresented();
            }
        }
    }

    @Override
    public final void onLoaded() {
        InterstitialBuilder ir = builder;
        boolean notify = false;
        synchronized (ir) {
            if (this != ir.listener) {
                return;
            }
            int s = ir.state;
            // A load result in any state but 2 is logged and dropped, so a late callback makes no
            // state change.
            if (s != 2) {
                Logger.logDebug("", new IllegalStateException(
                        "Unexpected state in onInterstitialLoaded: " + StateNames.stateName(s)));
            } else {
                ir.handler.removeCallbacks(ir.preloadRunnable);
                ir.state = 3;
                notify = true;
            }
        }
        if (notify) {
            InterstitialCallback ls = builder.loadListener;
            if (ls != null) {
                ls.onLoaded();
            }
        }
    }
}
