/*
 * Offers a static attach step that passes only the component and its parameter name to a helper
 * check, and does nothing else.
 */
package ads.core;

import C3.l_2;

public abstract class AdComponentHelper {

    public static void attachComponent(AdComponentListener adComponentListener, AdComponent adComponent) {
        l_2.e(adComponent, "adComponent");
    }
}
