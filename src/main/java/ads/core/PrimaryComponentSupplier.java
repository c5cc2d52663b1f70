/*
 * Provider that returns a new PrimaryComponent on every get() call.
 */
package ads.core;

import ads_mobile_sdk.PrimaryComponent;

public final class PrimaryComponentSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return new PrimaryComponent();
    }
}
