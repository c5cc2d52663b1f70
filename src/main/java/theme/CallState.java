package theme;

import java.util.Locale;

/** Status of a message or call record (not app.call2.CallState): kind, blocking outcome and sending state. value() is the stored form: the constant's name in lower case. */
public enum CallState implements Tag {
    SMS, MISSED, REJECTED, ALLOWED, BLOCKED, SILENCED, PENDING, SENDING, COMPLETE, FAILED, SCHEDULED, DOWNLOADED;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
