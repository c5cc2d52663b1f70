package ads.core;

import C3.l_2;

import ads_mobile_sdk.vo;

/** Flag reader backed by a FlagValueProvider. */
public final class FlagOverrides extends vo {
    public FlagOverrides(FlagValueProvider flagValueProvider) {
        super(flagValueProvider);

        // This check can only run after the superclass constructor, because super must come first.
        l_2.e(flagValueProvider, "flagValueProvider");
    }
}
