/*
 * Builds va status objects from a state, a description and an int. The $default form reads bits of
 * i: bit 1 substitutes NOT_STARTED and bit 2 an empty description. It then always passes 0 as the
 * int, so mask 3 replaces both arguments.
 */
package ads.core;

import C3.l_2;

public abstract class InitStatusFactory {
    public static ads_mobile_sdk.va createStatus(v1.b_2.a_2 initializationState, String description, int i) {
        l_2.e(initializationState, "initializationState");
        l_2.e(description, "description");
        return new ads_mobile_sdk.va(initializationState, description, i);
    }

    public static ads_mobile_sdk.va createStatus$default(v1.b_2.a_2 initializationState, String description, int i) {
        return createStatus((i & 1) != 0 ? v1.b_2.a_2.NOT_STARTED : initializationState, (i & 2) != 0 ? "" : description, 0);
    }
}
