package app.sms2;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.call2.CallState;
import app.resources.ColorRes;
import theme.ThemeMode;

/** Colours the navigation bar of a screen for the app's theme mode, with dark icons when light. */
public class NavigationBarStyler {

    public static void applyNavigationBarStyle(Activity activity) {
        ThemeMode theme = CallState.getThemeMode();
        boolean light = ThemeMode.LIGHT.equals(theme);
        // Light navigation bar icons exist only from API 26 (O); below it a light bar is left alone.
        if (light ? Build.VERSION.SDK_INT < Build.VERSION_CODES.O : !ThemeMode.DARK.equals(theme)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightNavigationBars(light);
        } else if (light) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, light ? ColorRes.bars_light : ColorRes.bars_dark));
    }
}
