/*
 * Maps colour names to generated R.color ids; each field holds a resource id rather than an ARGB
 * value, so it must be resolved through a Context before it can be drawn.
 */
package res;

import org.renvotra.antinuisance.R;

// The app's colour resources under the names the code uses.
public abstract class Colors {
    public static int darkBackground = R.color.darkBackground;
    public static int darkText = R.color.darkText;
    public static int highlightText = R.color.highlightText;
    public static int iconTintLight = R.color.iconTintLight;
    public static int iconTintPastel = R.color.iconTintPastel;
    public static int lightBackground = R.color.lightBackground;
    public static int lightText = R.color.lightText;
}
