package theme;

import java.util.Locale;

/** Sort order of the conversation list. value() is the stored form: the constant's name in lower case. */
public enum SortMode implements Tag {
    NEWEST, OLDEST, PINNED, SENDER, UNREAD;

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }
}
