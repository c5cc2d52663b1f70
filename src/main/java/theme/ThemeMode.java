package theme;

import java.util.Locale;

import org.renvotra.antinuisance.R;

/**
 * App theme (setting theme). value() is the name in lower case; getThemeResId() is the style applied to activities
 * (the light variants share the light style).
 */
public enum ThemeMode implements Tag {
    LIGHT(R.style.AppTheme_Light), DARK(R.style.AppTheme_Dark), BLACK(R.style.AppTheme_Black), WHITE(R.style.AppTheme_Light),
    PASTEL(R.style.AppTheme_Light), MATERIAL(R.style.AppTheme_Light), COLORED(R.style.AppTheme_Light),
    TEMPLATE(R.style.AppTheme_Light), DEFAULT(R.style.AppTheme_Light);

    private final int themeResId;

    ThemeMode(int themeResId) {
        this.themeResId = themeResId;
    }

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getThemeResId() {
        return themeResId;
    }

    public int getStyleRes() {
        return themeResId;
    }
}
