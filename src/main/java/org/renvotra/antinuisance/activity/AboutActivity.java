/*
 * Builds the about screen: onCreateWithContent gets the about string and an icon (the alternate
 * icon when CallState reports a debug build), then the version line is filled from the package
 * manager and one centred text line is added per AboutLine constant. Text colours are picked twice
 * in the same order (accent colour if set, else a colour for DARK or LIGHT theme mode), once for
 * the version and header text and once for the lines.
 */
package org.renvotra.antinuisance.activity;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import customview.MyTextView;
import strings.StringDecoder;
import theme.AboutLine;
import theme.ThemeMode;

public class AboutActivity extends BaseActivity {

	/**
	 * Used only to log a failed package lookup.
	 */
	private static org.slf4j.Logger log2 = org.slf4j.LoggerFactory.getLogger(StringDecoder.decode(-430068225468409L));
	TextView versionText;
	TextView headerText;
	LinearLayout linesLayout;
	ThemeMode theme4;

	@Override
	void initViews() {
		// Must run after setContentView so these lookups find the inflated views.
		versionText = findViewById(IdRes.versionText);
		headerText = findViewById(IdRes.headerText);
		linesLayout = findViewById(IdRes.linesLayout);
	}

	@Override
	public void onBackPressed() {
		// Back goes through showInterstitialOrFinish, the same path the other screens use, not a
		// plain finish().
		showInterstitialOrFinish();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreateWithContent(savedInstanceState, StringRes.about, CallState.isDebugBuild() ? DrawableRes.aboutIconAlt : DrawableRes.aboutIcon);
		setContentView(LayoutRes.activityAbout);
		initViews();
		setupBackButton();
		theme4 = CallState.getThemeMode();
		// This decoded fallback stays as the version name when getPackageInfo throws.
		String versionName = StringDecoder.decode(-429952261351417L);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			log2.error(StringDecoder.decode(-429956556318713L), e);
		}
		// The format string receives three arguments in this order: app name, version label,
		// version name.
		versionText.setText(String.format(StringDecoder.decode(-429960851286009L), getString(StringRes.appName), getString(StringRes.versionLabel), versionName));
		// -1 is opaque white as an ARGB int; it stays when there is no accent colour and the theme
		// mode is neither DARK nor LIGHT.
		int color = -1;

		if (SmsAppUtils.getAccentColorId() != null) {
			color = SmsAppUtils.getAccentColorId();
		} else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
			color = Color.parseColor(StringDecoder.decode(-429999505991673L));
		} else if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
			color = ContextCompat.getColor(this, ColorRes.aboutText);
		}
		versionText.setTextColor(color);
		headerText.setTextColor(color);
		// Second pass for the AboutLine entries; it differs from the first only in the dark-mode
		// colour string.
		color = -1;
		if (SmsAppUtils.getAccentColorId() != null) {
			color = SmsAppUtils.getAccentColorId();
		} else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
			color = Color.parseColor(StringDecoder.decode(-430033865730041L));
		} else if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
			color = ContextCompat.getColor(this, ColorRes.aboutText);
		}

		final AboutLine[] lines = AboutLine.values();
		for (final AboutLine aboutLine : lines) {
			final TextView line = new MyTextView(this);
			line.setText(aboutLine.value());
			line.setTextSize(16f);
			// The colour is applied only in DARK mode, so in other modes the lines keep
			// MyTextView's default colour even when an accent colour is set.
			if (ThemeMode.DARK.equals(theme4)) {
				line.setTextColor(color);
			}
			line.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams linesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 7 dp top margin, converted to pixels by AppUtils.dpToPx and truncated to int.
			linesLayoutParams.topMargin = (int) AppUtils.dpToPx(7f, this);
			linesLayout.addView(line, linesLayoutParams);
		}

	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
