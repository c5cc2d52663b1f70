/*
 * Provider that returns a new DefaultComponent on every get() call.
 */
package ads.core;

import ads_mobile_sdk.DefaultComponent;

public final class DefaultSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return new DefaultComponent();
    }
}
