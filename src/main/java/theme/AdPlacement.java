package theme;

import java.util.Locale;

/** Ad placement named in the ad statistics entries (ContactInfo.subtitle). value() is the stored form: the constant's name in lower case. */
public enum AdPlacement implements Tag {
    HOUSE, SECONDARY, HOUSE_AD, INTERSTITIAL, LIST;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
