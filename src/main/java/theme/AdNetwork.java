package theme;

import java.util.Locale;

/** Ad network named in the ad statistics entries (ContactInfo.title). value() is the stored form: the constant's name in lower case. */
public enum AdNetwork implements Tag {
    NATIVE, PRIMARY, VIDEO, ADMOB;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
