/*
 * Adds click, impression, load, destroy and custom-event calls to AdEventHandler, and every call
 * except onCustomEvent takes a continuation.
 */
package ads.core;

import ads_mobile_sdk.fs0;
import ads_mobile_sdk.lp3;

import android.view.View;

import s3.e_2;

public interface ViewEventHandler2 extends AdEventHandler {
    Object recordClick(View view, fs0 view2, String str, e_2 continuation);

    Object onCustomEvent(lp3 lp3Var);

    Object recordImpression(View view, e_2 continuation);

    Object loadAd(e_2 continuation);

    Object destroyAd(e_2 continuation);
}
