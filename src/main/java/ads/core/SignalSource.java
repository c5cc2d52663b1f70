/*
 * Declares handlers for a response, an error, an extras map and completion, each given a
 * continuation, plus a done handler that takes no arguments.
 */
package ads.core;

import ads_mobile_sdk.n13;

import java.util.Map;

public interface SignalSource {
    Object handleResponse(n13 response, s3.e_2 continuation);

    Object handleError(com.google.android.libraries.ads.mobile.sdk.common.p_2 error, s3.e_2 continuation);

    Object handleExtras(Map map, s3.e_2 continuation);

    Object handleComplete(s3.e_2 continuation);

    o3.r_2 handleDone();
}
