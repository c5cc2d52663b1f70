package app.resources;

import org.renvotra.antinuisance.R;

// The app's theme resources under the names the code uses.
public abstract class AppThemes {
    public static int BlackTheme = R.style.AppTheme_Black_Translucent;
    public static int blackTheme = R.style.AppTheme_Black_Fullscreen;
    public static int DarkTheme = R.style.AppTheme_Dark_Translucent;
    public static int darkTheme = R.style.AppTheme_Dark_Fullscreen;
}
