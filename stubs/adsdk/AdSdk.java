// Stand-in for the Google Mobile Ads (next-gen) SDK's entry point: initialisation completes at once, with no ad network behind it.
package adsdk;

import adinit.AdInitListener;
import adinit.AdInitResult;
import adinit.AdRequestConfig;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;

public class AdSdk {

    public static void initialize(Context context, AdRequestConfig config, AdInitListener listener) {
        listener.onInitialized(new AdInitResult());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
