/*
 * Groups the DEFAULT, STANDARD and EXTENDED supported types into one shared constant.
 */
package ads.core;

import ads_mobile_sdk.SupportedType;

public abstract class AllowedTypes {
  public static final I1.r_2 ALLOWED_TYPES =
      I1.r_2.I(SupportedType.DEFAULT, SupportedType.STANDARD, SupportedType.EXTENDED);
}
