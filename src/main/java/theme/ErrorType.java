package theme;

import java.util.Locale;

/** Why a conversation's last message did not get through. value() is the stored form: the constant's name in lower case. */
public enum ErrorType implements Tag {
    BLOCKED, REJECTED;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
