// Stand-in for the Google Mobile Ads (next-gen) SDK's NativeAdView: a plain frame; no ad is ever served, so nothing is registered.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    /** Registers the ad with this view (obfuscated registerNativeAd). */
    public void c(A1.c_2 ad, MediaView mediaView) {
    }
}
