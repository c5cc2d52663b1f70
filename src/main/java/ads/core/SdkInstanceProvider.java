/*
 * Supplies a new xe2 instance each time get is called.
 */
package ads.core;

import ads_mobile_sdk.xe2;

public final class SdkInstanceProvider implements InstanceProvider {
    @Override
    public final Object get() {
        return new xe2();
    }
}
