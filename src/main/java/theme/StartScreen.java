/*
 * Defines the tabs the main screen can open on. Each constant pairs a string resource for its tab
 * label with a drawable for its icon, read through the two getters. value() gives the stored
 * setting form, for example CALL_LOG becomes "call_log".
 */
package theme;

import java.util.Locale;

import org.renvotra.antinuisance.R;

/** Tab the main screen opens on (setting startScreen). value() is the name in lower case. */
public enum StartScreen implements Tag {
    DIALER(R.string.start_dialer, R.drawable.ic_dialpad),
    CONTACTS(R.string.start_contacts, R.drawable.ic_contact),
    FAVORITES(R.string.start_favorites, R.drawable.ic_tab_favorites),
    CALL_LOG(R.string.start_call_log, R.drawable.ic_tab_call_log),
    MESSAGES(R.string.start_messages, R.drawable.ic_tab_messages),
    INBOX(R.string.start_inbox, R.drawable.ic_tab_inbox),
    SPAM(R.string.start_spam, R.drawable.ic_tab_spam),
    BLOCKED(R.string.start_blocked, R.drawable.ic_tab_blocked);

    /**
     * Set once in the constructor from each constant's two arguments.
     */
    private final int labelRes, iconRes;

    StartScreen(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
