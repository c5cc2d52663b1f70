package theme;

import java.util.Locale;

/**
 * Colour scheme the user picks for the app or for one contact (settings colorScheme, contact colour). value() is the
 * name in lower case. getColor() is the scheme's main colour (ARGB), getAccentColor() its darker companion.
 */
public enum ColorScheme implements Tag {
    LIGHT_BASE(0xFF2196F3, 0xFF1976D2), LIGHT_BASE_ACCENT(0xFF1976D2, 0xFF0D47A1),
    DARK_BASE(0xFF3F51B5, 0xFF303F9F), DARK_BASE_ACCENT(0xFF7986CB, 0xFF5C6BC0),
    HIGH_CONTRAST(0xFFFFC107, 0xFFFFA000),
    LIGHT_PRIMARY(0xFFFFEB3B, 0xFFFBC02D), LIGHT_SECONDARY(0xFFFFF176, 0xFFFDD835), LIGHT_FALLBACK(0xFFF9A825, 0xFFF57F17),
    DARK_PRIMARY(0xFF263238, 0xFF1C262B), DARK_SECONDARY(0xFF37474F, 0xFF263238), DARK_FALLBACK(0xFF78909C, 0xFF546E7A),
    WHITE(0xFFFFFFFF, 0xFFE0E0E0), GREY(0xFF9E9E9E, 0xFF757575), DARK_GREY(0xFF616161, 0xFF424242),
    BLACK(0xFF000000, 0xFF212121), IMAGE_VIEWER(0xFF000000, 0xFF000000);

    private final int color, accentColor;

    ColorScheme(int color, int accentColor) {
        this.color = color;
        this.accentColor = accentColor;
    }

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getColor() {
        return color;
    }

    public int getPrimaryColor() {
        return color;
    }

    /** Colour of the notification light. */
    public int getLightColor() {
        return color;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /** Colour for icons drawn in the scheme. */
    public int getTintColor() {
        return accentColor;
    }
}
