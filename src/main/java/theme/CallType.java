package theme;

import java.util.Locale;

/** Direction or outcome of a call-log entry. value() is the stored form: the constant's name in lower case. */
public enum CallType implements Tag {
    INCOMING, OUTGOING, MISSED, VOICEMAIL, REJECTED, BLOCKED;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
