/*
 * Builds a lookup array sized to gt1's number of constants, with slot 0 set to 1 and every other
 * slot left at 0.
 */
package ads.core;

import ads_mobile_sdk.gt1;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$ads_mobile_sdk$gt1;

    static {
        int[] is = new int[gt1.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ads_mobile_sdk$gt1 = is;
    }
}
