/*
 * Defines the callbacks a listener gets: turning a request and component into a LoadedComponent,
 * receiving component events along with a handle, and learning that a component was attached.
 */
package ads.core;

import ads_mobile_sdk.n13;
import ads_mobile_sdk.xc3;

public interface AdComponentListener {
    LoadedComponent onAdComponentLoad(n13 request, ads_mobile_sdk.a2_2 component, Object obj);

    void onAdComponentEvent(n13 request, ads_mobile_sdk.a2_2 component, ComponentHandle component2, xc3 event);

    void onAdComponentAttached(AdComponent adComponent);
}
