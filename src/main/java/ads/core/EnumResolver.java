/*
 * Maps a number to its AdEnum through the lookup table. An unknown number throws an Exception
 * whose message names EnumResolver, not AdEnum, plus the number.
 */
package ads.core;

import ads_mobile_sdk.AdEnum;

public final class EnumResolver {
    public static AdEnum forNumber(int number) throws Exception {
        AdEnum value = (AdEnum) AdEnum.lookupTable().get(number);
        if (value == null) {
            throw new Exception("Invalid value for enum " + EnumResolver.class.getName() + ": " + number);
        }
        return value;
    }
}
