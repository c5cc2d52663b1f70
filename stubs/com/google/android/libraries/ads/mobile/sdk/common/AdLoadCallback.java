// Stand-in for the Google Mobile Ads (next-gen) SDK's AdLoadCallback.
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {

    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError error);
}
