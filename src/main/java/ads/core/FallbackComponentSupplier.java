package ads.core;

import ads_mobile_sdk.FallbackComponent;

/**
 * Provider that returns a new FallbackComponent on every get() call.
 */
public final class FallbackComponentSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return new FallbackComponent();
    }
}
