/*
 * Kinds of a contact's number, each with the icon drawn beside it; value() gives the stored name,
 * so FAX_WORK becomes fax_work.
 */
package theme;

import java.util.Locale;

import org.renvotra.antinuisance.R;

/** Kind of a contact's phone number (from ContactsContract's Phone.TYPE). value() is the name in lower case. */
public enum PhoneType implements Tag {
    HOME(R.drawable.ic_phone_home), MOBILE(R.drawable.ic_phone_mobile), WORK(R.drawable.ic_phone_work),
    /**
     * Icons are shared: both fax kinds use ic_phone_fax, and the last six kinds use
     * ic_phone_other.
     */
    FAX_HOME(R.drawable.ic_phone_fax), FAX_WORK(R.drawable.ic_phone_fax), PAGER(R.drawable.ic_phone_pager),
    CALLBACK(R.drawable.ic_phone_other), CAR(R.drawable.ic_phone_other), ISDN(R.drawable.ic_phone_other),
    TTY(R.drawable.ic_phone_other), MMS(R.drawable.ic_phone_other), OTHER(R.drawable.ic_phone_other);

    private final int iconRes;

    PhoneType(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Locale.ROOT keeps the lower-casing the same whatever the device locale.
     */
    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIcon() {
        return iconRes;
    }
}
