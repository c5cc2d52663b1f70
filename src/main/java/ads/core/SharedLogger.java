/*
 * Holds one shared u62 instance, created at class load, whose flag Preconditions reads.
 */
package ads.core;

import ads_mobile_sdk.u62;

public abstract class SharedLogger {
    public static final u62 INSTANCE = new u62();
}
