/*
 * Builds a request config on top of k61, passing the given parent (null by default) together with
 * a false flag.
 */
package ads.core;

import ads_mobile_sdk.fw0;
import ads_mobile_sdk.k61;

public abstract class BaseRequestConfig extends k61 {
    public BaseRequestConfig() {
        this(null);
    }

    public BaseRequestConfig(fw0 parent) {
        super(parent, false);
    }
}
