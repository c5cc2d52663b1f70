package theme;

import java.util.Locale;

/** Message kind and read state of a message record. value() is the stored form: the constant's name in lower case. */
public enum ReadFilter implements Tag {
    MMS, READ, UNREAD, INCOMING, OUTGOING;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
