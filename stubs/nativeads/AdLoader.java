// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad loader: every load reports no fill.
package nativeads;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public class AdLoader {

    public static void load(AdRequestBuilder request, AdListener listener) {
        listener.onFailed(new LoadAdError());
    }
}
