/*
 * Supplies static defaults for the AdLoadCallback handlers, and both ignore their arguments and
 * return o3.r_2.a.
 */
package ads.core;

import ads_mobile_sdk.tg0;

public abstract class ResponseHelpers {

    public static Object handleFlag(AdLoadCallback adLoadCallback, boolean z, tg0 operation) {
        return o3.r_2.a;
    }

    public static o3.r_2 handleSuspend(AdLoadCallback adLoadCallback, s3.e_2 continuation) {
        return o3.r_2.a;
    }
}
