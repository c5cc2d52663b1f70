/*
 * Sets up the theme and system bars of each subclassing activity when it is created. After the
 * shared helper is initialized and the parent onCreate runs, the theme mode held in CallState
 * picks a dark or black theme; any other mode keeps the current theme. The window then draws a
 * transparent status bar and switches to dark status icons for light colour schemes. Finally the
 * navigation bar is styled through applyNavigationBarStyle with the same theme mode.
 */
package org.renvotra.antinuisance.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import app.call2.CallState;
import app.resources.AppThemes;
import app.sms2.SmsAppUtils;
import theme.ColorScheme;
import theme.ThemeMode;

/**
 * Helper class allowing to share a theme handling behaviour among activities.
 *
 */
abstract class ThemedActivity2 extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SmsAppUtils.initialize(this);
		super.onCreate(savedInstanceState);

		if(ThemeMode.DARK.equals(CallState.getThemeMode()))
			setTheme(AppThemes.DarkTheme);
		else if(ThemeMode.BLACK.equals(CallState.getThemeMode()))
			setTheme(AppThemes.BlackTheme);

		// The conversation's scheme wins when one is set; a null falls back to the default scheme,
		// so the light-scheme check below always gets one of the two.
		final ColorScheme preferences = CallState.getConversationScheme() != null
			                                        ? CallState.getConversationScheme()
			                                        : CallState.getDefaultScheme();
		int currentApiVersion = Build.VERSION.SDK_INT;
		Window window = getWindow();
		// Translucent status must be cleared and system-bar background drawing enabled, otherwise
		// the status bar colour set next has no effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
		// Light color schemes need dark status bar icons
		if(CallState.getLightSchemes().contains(preferences)) {
			// On API 30 (R) and later the insets controller sets the light appearance; older
			// versions OR the light-status flag into the decor view's current flags, so flags
			// already set are kept.
			if(currentApiVersion >= Build.VERSION_CODES.R)
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
			else {
				View decorView = getWindow().getDecorView();
				int flags = decorView.getSystemUiVisibility();
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				decorView.setSystemUiVisibility(flags);
			}
		}
		applyNavigationBarStyle(CallState.getThemeMode());
	}
}
