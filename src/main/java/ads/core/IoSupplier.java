package ads.core;

import ads_mobile_sdk.IoResources;

/**
 * Provider that returns the shared IoResources.INSTANCE rather than building a new object.
 */
public final class IoSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return IoResources.INSTANCE;
    }
}
