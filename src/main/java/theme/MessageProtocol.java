package theme;

import java.util.Locale;

/** Protocol of a conversation's last message. value() is the stored form: the constant's name in lower case. */
public enum MessageProtocol implements Tag {
    SMS;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
