/*
 * Wraps a builder, after a named null check, in a new ye3 instance through a static factory
 * method.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.ye3;

public abstract class BuilderFactory {
    public static ye3 createFromBuilder(ads_mobile_sdk.H1_2 builder) {
        l_2.e(builder, "builder");
        return new ye3(builder);
    }
}
