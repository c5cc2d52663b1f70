/*
 * Defines a load callback with a flag handler that takes an operation, a handler that is given a
 * continuation, and an event hook.
 */
package ads.core;

import ads_mobile_sdk.ev;
import ads_mobile_sdk.tg0;

public interface AdLoadCallback {
    Object handleFlag(boolean z, tg0 operation);

    o3.r_2 handleSuspend(s3.e_2 continuation);

    void onEvent(ev event);
}
