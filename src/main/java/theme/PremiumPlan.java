package theme;

import java.util.Locale;

/** Subscription plan offered on the premium screen. getValue() and value() give the intent form: the name in lower case. */
public enum PremiumPlan implements Tag {
    MONTHLY, YEARLY;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String value() {
        return getValue();
    }
}
