/*
 * Turns a FormatBuilder into a new AdFormat through one static call.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.AdFormat;
import ads_mobile_sdk.FormatBuilder;

public abstract class AdFormatFactory {
    public static AdFormat fromBuilder(FormatBuilder builder) {
        l_2.e(builder, "builder");
        return new AdFormat(builder);
    }
}
