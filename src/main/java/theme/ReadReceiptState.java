package theme;

import java.util.Locale;

/** MMS read-report outcome of a sent message. getCode() and value() give the stored form: the name in lower case. */
public enum ReadReceiptState implements Tag {
    READ, DELETED, DELIVERED, NOT_DELIVERED;

    public String getCode() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String value() {
        return getCode();
    }
}
