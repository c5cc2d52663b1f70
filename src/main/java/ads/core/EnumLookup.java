package ads.core;

import ads_mobile_sdk.q9;

/**
 * Utility for finding enum constants by integer value.
 */
public final class EnumLookup {
    /**
     * Returns the enum constant for the given value.
     *
     * @param value The integer representation.
     * @return The enum constant.
     * @throws Exception if the value is not found.
     */
    public static q9 fromValue(int value) throws Exception {
        // A value with no constant yields null here and becomes a checked Exception.
        q9 obj = (q9) q9.a().get(value);

        if (obj == null) {
            // Example message: "Invalid for value enum ads.core.EnumLookup: 7". It names this
            // class, not q9.
            StringBuilder sb = new StringBuilder();
            sb.append("Invalid for value");
            sb.append(" enum ");
            sb.append(EnumLookup.class.getName());
            sb.append(": ");
            sb.append(value);
            throw new Exception(sb.toString());
        }

        return obj;
    }
}
