/*
 * Provider that returns a new ConfigComponent on every get() call.
 */
package ads.core;

import ads_mobile_sdk.ConfigComponent;

public final class ConfigSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return new ConfigComponent();
    }
}
