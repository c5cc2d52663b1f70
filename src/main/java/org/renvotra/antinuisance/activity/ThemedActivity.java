/*
 * Colors the system bars for a light or dark theme. applyThemeColors picks a status bar color and
 * passes it to applyStatusBarColor, which also switches the status bar icons to dark when that
 * color is pale or yellow. applyNavigationBarStyle colors the navigation bar and sets its icon
 * appearance, using the insets controller from Android R onward and system UI flags below it.
 */
package org.renvotra.antinuisance.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import theme.ThemeMode;

import app.sms2.AppUtils;

import app.resources.ColorRes;

abstract class ThemedActivity extends ComponentActivity {

    void applyStatusBarColor(int color) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The checks below treat hue in degrees and saturation and value as fractions. White (0,
        // 0, 1) passes the pale test. Pure yellow (60, 1, 1) fails the pale test but passes the
        // yellow one, because its hue lies between 45 and 68.
        float[] hsv = AppUtils.colorToHsv(color);
        Window window = getWindow();
        // The translucent flag is cleared and system-bar-background drawing is enabled because
        // setStatusBarColor has no effect otherwise.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Dark status bar icons over pale or yellow colors
        if ((hsv[1] < 0.41f && hsv[2] > 0.9f) || (hsv[0] > 45 && hsv[0] < 68 && hsv[2] > 0.9f)) {
            // From Android R the insets controller sets the light-icon appearance; older versions
            // add the light-status-bar flag to the existing system UI flags.
            if (sdkVersion >= Build.VERSION_CODES.R) {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
            } else {
                View decorView = getWindow().getDecorView();
                int flags = decorView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * A theme other than LIGHT or DARK leaves the status bar as it is.
     */
    void applyThemeColors(ThemeMode theme) {
        if (ThemeMode.LIGHT.equals(theme)) {
            int statusBarColor = ContextCompat.getColor(this, ColorRes.bars_light);
            applyStatusBarColor(statusBarColor);
        } else if (ThemeMode.DARK.equals(theme)) {
            int statusBarColor = ContextCompat.getColor(this, ColorRes.bars_dark);
            applyStatusBarColor(statusBarColor);
        }
    }

    void applyNavigationBarStyle(ThemeMode theme) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The light-navigation-bar flag exists only from Android O, so a light theme on older
        // versions leaves the navigation bar untouched, color included.
        if (ThemeMode.LIGHT.equals(theme) && sdkVersion >= Build.VERSION_CODES.O) {
            if (sdkVersion >= Build.VERSION_CODES.R) {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(true);
            } else {
                View decorView = getWindow().getDecorView();
                int flags = decorView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                decorView.setSystemUiVisibility(flags);
            }
            getWindow().setNavigationBarColor(getResources().getColor(ColorRes.bars_light));
        } else if (ThemeMode.DARK.equals(theme)) {
            // Below R this branch only sets the color and leaves the system UI flags as they are.
            if (sdkVersion >= Build.VERSION_CODES.R) {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(false);
            }
            getWindow().setNavigationBarColor(getResources().getColor(ColorRes.bars_dark));
        }
    }
}
