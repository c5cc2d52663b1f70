package theme;

import java.util.Locale;

/** Status of a conversation's last message. value() is the stored form: the constant's name in lower case. */
public enum MessageStatus implements Tag {
    DRAFT, PENDING, FAILED, SCHEDULED;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
