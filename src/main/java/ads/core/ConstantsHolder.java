/*
 * Exposes ru0.a as the shared DEFAULT constant that every implementer inherits.
 */
package ads.core;

import ads_mobile_sdk.ru0;

public interface ConstantsHolder {
    ru0 DEFAULT = ru0.a;
}
