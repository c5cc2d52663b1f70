/*
 * Builds a table, indexed by gt1 ordinal, that gives the case label used when switching on a gt1
 * value.
 */
package ads.core;

import ads_mobile_sdk.gt1;

/**
 * Switch map from gt1 ordinals to case labels.
 */
public abstract class AdFormatSwitchMap {
    public static final int[] $SwitchMap$ads_mobile_sdk$gt1;

    static {
        // Slots for ordinals that get no label stay zero.
        int[] ordinals = new int[gt1.values().length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            gt1 nativeFormat = gt1.NATIVE;
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ads_mobile_sdk$gt1 = ordinals;
    }
}
