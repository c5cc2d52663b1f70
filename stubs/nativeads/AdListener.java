// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad load callback.
package nativeads;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface AdListener {

    void onLoaded(AdContent ad);

    void onFailed(LoadAdError error);
}
