/*
 * Provides static default bodies for the five SignalSource handlers, matching them one for one and
 * taking the source as the first argument. Each one ignores all of its arguments and returns
 * o3.r_2.a right away.
 */
package ads.core;

import ads_mobile_sdk.n13;

import java.util.Map;

public abstract class StateHandlers {

    public static Object handleResponse(SignalSource signalSource, n13 response, s3.e_2 continuation) {
        return o3.r_2.a;
    }

    public static Object handleError(SignalSource signalSource, com.google.android.libraries.ads.mobile.sdk.common.p_2 error, s3.e_2 continuation) {
        return o3.r_2.a;
    }

    public static Object handleExtras(SignalSource signalSource, Map map, s3.e_2 continuation) {
        return o3.r_2.a;
    }

    public static Object handleComplete(SignalSource signalSource, s3.e_2 continuation) {
        return o3.r_2.a;
    }

    public static o3.r_2 handleDone(SignalSource signalSource) {
        return o3.r_2.a;
    }
}
