package ads.core;

import ads_mobile_sdk.av0;

import com.google.android.libraries.ads.mobile.sdk.common.B_2;

import o3.r_2;
import s3.e_2;

/** Default implementation for NativeAdEventSink#dispatchFailed. */
public abstract class NoOpAdHandler {
    /**
     * Does nothing.
     *
     * @param sink The sink itself.
     * @param error The load error.
     * @param listener The listener.
     * @param continuation The coroutine continuation.
     * @return Unit.
     */
    public static Object dispatch(NativeAdEventSink sink, av0 error,
                    B_2 listener, e_2 continuation) {
        // Returns r_2.a without touching the sink, error or listener, so nothing is reported on
        // this path.
        return r_2.a;
    }
}
