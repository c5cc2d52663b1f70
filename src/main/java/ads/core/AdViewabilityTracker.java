/*
 * Specializes ViewabilityTracker for a single View. The constructor hands every dependency except
 * the view to the superclass, then registers and tracks that view, so tracking begins as soon as
 * the object exists.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.ActivityTracker;
import ads_mobile_sdk.AdConfiguration;
import ads_mobile_sdk.AdViewabilityEventEmitter;
import ads_mobile_sdk.DisplayUtil;
import ads_mobile_sdk.Flags;
import ads_mobile_sdk.RequestType;
import ads_mobile_sdk.ViewabilityTracker;

import android.content.Context;
import android.view.View;

/**
 * Viewability tracker for a given ad view: registers the view and starts tracking it.
 */
public final class AdViewabilityTracker extends ViewabilityTracker {

  public AdViewabilityTracker(
          Context context,
          N3.O_2 uiScope,
          AdViewabilityEventEmitter adViewabilityEventEmitter,
          DisplayUtil displayUtil,
          View view,
          Clock clock,
          Flags flags,
          RequestType requestType,
          ActivityTracker activityTracker,
          AdConfiguration adConfiguration) {
    super(
            context,
            uiScope,
            adViewabilityEventEmitter,
            displayUtil,
            clock,
            flags,
            requestType,
            activityTracker,
            adConfiguration);
    l_2.e(context, "context");
    l_2.e(uiScope, "uiScope");
    l_2.e(adViewabilityEventEmitter, "adViewabilityEventEmitter");
    l_2.e(displayUtil, "displayUtil");
    l_2.e(view, "view");
    l_2.e(clock, "clock");
    l_2.e(flags, "flags");
    l_2.e(requestType, "requestType");
    l_2.e(activityTracker, "activityTracker");
    l_2.e(adConfiguration, "adConfiguration");
    // The view goes only to these two calls, never to the superclass constructor, and registration
    // comes before tracking.
    registerView(view);
    trackView(view);
  }
}
