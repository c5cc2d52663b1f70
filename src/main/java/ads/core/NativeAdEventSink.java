/*
 * Declares two continuation-taking entry points: one for a loaded native ad with its load info and
 * listener, and one for a load error. AdEventDispatcher implements both.
 */
package ads.core;

import ads_mobile_sdk.a2_2;
import ads_mobile_sdk.av0;
import ads_mobile_sdk.n13;

import com.google.android.libraries.ads.mobile.sdk.common.B_2;

import s3.e_2;

public interface NativeAdEventSink {

    Object dispatchLoaded(n13 nativeAd,
            a2_2 adLoadInfo, B_2 listener,
            e_2 continuation);

    Object dispatchFailed(av0 error, B_2 errorListener,
            e_2 continuation);
}
