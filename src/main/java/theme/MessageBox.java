package theme;

import java.util.Locale;

/** Box of a conversation's last message. value() is the stored form: the constant's name in lower case. */
public enum MessageBox implements Tag {
    SENT, OUTBOX;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
