package ads.core;

import ads_mobile_sdk.cs3;
import ads_mobile_sdk.dn1;
import ads_mobile_sdk.h6;

/** Container for default configuration values. */
public abstract class ClientDefaults {
    /** Shared instance of dn1, created when the class is initialized. */
    public static final dn1 shared = new dn1(cs3.d, cs3.MESSAGE, h6.o());
}
