/*
 * Builds an sk1 from a map of modifiers without adding any behavior of its own.
 */
package ads.core;

import ads_mobile_sdk.sk1;

import java.util.Map;

public final class ModifierSet extends sk1 {
    public ModifierSet(Map modifiers) {
        super(modifiers);
    }
}
