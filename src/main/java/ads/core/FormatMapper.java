package ads.core;

import C3.l_2;

import ads_mobile_sdk.av2;
import ads_mobile_sdk.lm1;

import o3.i_2;

/** Mappings from client ad formats to protocol lm1. */
public abstract class FormatMapper {
    /**
     * Maps the given format to its protocol value.
     *
     * @return The corresponding lm1 value.
     */
    public static lm1 toFormat(av2 format) {
        l_2.e(format, "<this>");
        // The mapping depends on the declaration order of av2. Reordering its constants changes
        // the result without any error. Ordinals above 8 throw i_2.
        switch (format.ordinal()) {
            case 0:
                return lm1.FORMAT_UNKNOWN;
            case 1:
                return lm1.FORMAT_APP_OPEN;
            case 2:
                return lm1.FORMAT_BANNER;
            case 3:
                return lm1.FORMAT_ICON;
            case 4:
                return lm1.FORMAT_INTERSTITIAL;
            case 5:
                return lm1.FORMAT_NATIVE;
            case 6:
                return lm1.FORMAT_REWARDED;
            case 7:
                return lm1.FORMAT_REWARDED_INTERSTITIAL;
            case 8:
                return lm1.FORMAT_SWIPEABLE_INTERSTITIAL;
            default:
                throw new i_2();
        }
    }
}
