package theme;

import java.util.Locale;

/** Direction, kind and star state of a message or log record. value() is the stored form: the constant's name in lower case. */
public enum StarFilter implements Tag {
    INCOMING, OUTGOING, CALL, MESSAGE, SENT, RECEIVED, NONE, ANY, ALL, STARRED, UNSTARRED, FLAGGED;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
