package theme;

import java.util.Locale;

/** Where the premium screen was opened from (intent extra). value() is the stored form: the constant's name in lower case. */
public enum PremiumSource implements Tag {
    MENU;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
