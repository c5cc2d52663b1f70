package theme;

import java.util.Locale;

/** Delivery outcome of a conversation's last sent message. code() is the stored form: the name in lower case. */
public enum DeliveryState {
    BLOCKED, PROTECTED;

    public String code() {
        return name().toLowerCase(Locale.ROOT);
    }
}
