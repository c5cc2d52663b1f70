/*
 * Provider that returns a new AuxiliaryComponent on every get() call.
 */
package ads.core;

import ads_mobile_sdk.AuxiliaryComponent;

public final class AuxiliaryComponentFactory implements InstanceProvider {
    @Override
    public final Object get() {
        return new AuxiliaryComponent();
    }
}
