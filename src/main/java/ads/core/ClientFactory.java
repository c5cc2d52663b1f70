package ads.core;

import C3.l_2;

import ads_mobile_sdk.T2_2;
import ads_mobile_sdk.gj;

/** Factory for {@link gj} instances. */
public abstract class ClientFactory {
    /**
     * Creates a new gj instance.
     *
     * @param builder The builder to use.
     * @return A gj client.
     */
    public static gj create(T2_2 builder) {
        l_2.e(builder, "builder");
        gj client = new gj(builder);
        return client;
    }
}
