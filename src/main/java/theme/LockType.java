package theme;

import java.util.Locale;

/** App lock kind, kept in the secure preferences. value() is the stored form: the constant's name in lower case. */
public enum LockType implements Tag {
    PIN, PASSWORD, FINGERPRINT;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
