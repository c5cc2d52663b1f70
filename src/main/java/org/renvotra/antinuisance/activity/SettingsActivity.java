/*
 * Runs the settings screen. It binds each row view, fills the rows from the AppSettings object
 * held by CallState, and sends taps either to in-place switches and popups or to child activities
 * started for a result. onCreate must inflate the layout and call initViews before anything else,
 * because every later step reads those view fields; refreshSettingsViews then copies the stored
 * values into the rows. Each child activity returns its choice through onActivityResult, which
 * writes the choice into settings and updates the matching row. Theme and color changes repaint
 * rows through applyTheme, applyColorScheme and updateTextColors, and onPause persists everything
 * unless skipSave is set.
 */
package org.renvotra.antinuisance.activity;

import app.db.AnswerStore;
import app.db.BlockingSettingsRepository;
import app.dialog.AnchoredPopup;
import app.dialog.IconPopupMenu;
import app.dialog.ChoiceDialog;
import app.dialog.ConfirmDialog;
import promo.Action;
import promo.Callback;
import app.call2.CallState;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import app.sms2.AppUtils;
import app.sms2.ListCache;
import app.sms2.SmsAppUtils;
import model.AppSettings;
import query.KeywordFilter;
import menu.MenuHandle;
import strings.StringDecoder;
import theme.AnswerMethod;
import theme.ColorScheme;
import theme.InfoField;
import theme.LockType;
import theme.StartScreen;
import theme.ThemeMode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A screen of settings rows, most of them located by the view id of an InfoField constant. Rows
 * share child ids (rowTitle, rowValue, rowSwitch, rowIcon, colorPreview), so the same lookups work
 * for every row.
 */
public class SettingsActivity extends IconTitleActivity {

	TextView themeValueText;
	SwitchButton darkThemeSwitch;
	View firstRow;
	View secondRow;
	View batteryOptimizationRow;
	ScrollView scrollView;
	ViewGroup settingsContainer;
	SwitchButton notificationSwitch;
	TextView batteryText;
	View thirdRow;
	View lockRow;
	View notificationRow;
	View wakeLockRow;
	SwitchButton wakeLockSwitch;
	/**
	 * Theme captured in onCreate; onBackPressed compares it with the current theme to decide
	 * whether to report a change to the caller.
	 */
	ThemeMode currentTheme;
	View screenLockRow;
	View proximityRow;
	SwitchButton screenLockSwitch;
	SwitchButton proximitySwitch;
	TextView notificationText;
	View darkThemeRow;
	/**
	 * Color scheme captured in onCreate; onBackPressed compares it with the scheme stored in
	 * settings.
	 */
	ColorScheme currentColor;
	TextView firstRowText;
	View batteryRow;
	/**
	 * Set from CallState.getSettings() in onCreate; handlers write the user's choices straight
	 * into this object.
	 */
	AppSettings settings;
	View themeOptionRow;
	TextView lockStatusText;
	View speedDialRow;
	View textColorRow;
	View ringtoneRow;
	View mmsSizeRow;
	View answerMethodRow;
	TextView ringtoneText;
	View contactsRow;
	TextView mmsSizeText;
	TextView answerMethodText;
	/**
	 * Every rowSwitch found under a direct child of settingsContainer, collected in onCreate so
	 * applyColorScheme can tint them all.
	 */
	List switchButtons;
	/**
	 * Direct children of settingsContainer whose background is a GradientDrawable;
	 * applyColorScheme recolors them.
	 */
	List gradientRows;
	View backupRow;
	View sendingDelayRow;
	View privacyRow;
	TextView sendingDelayText;
	View colorRow;
	View fontSizeRow;
	/**
	 * Holds the start-screen popup opened from themeOptionRow, so that its callback and
	 * onBackPressed can hide it.
	 */
	AnchoredPopup colorPopup;
	TextView fontSizeText;
	TextView fontNameText;
	View textColorPreview;
	View fontRow;
	View colorPreview;
	/**
	 * When true, onPause skips saveSettings and the switch states are not persisted.
	 */
	boolean skipSave = false;
	/**
	 * Maps a display label to a font name, where a null value stands for the default font; it is
	 * searched in reverse to find the label for settings.fontName.
	 */
	LinkedHashMap fontOptions;
	private int defaultBackgroundColor;
	/**
	 * Platform primary text colors for the light and dark themes, cached by refreshSettingsViews.
	 * The text color handler compares a picked color with these to decide whether it is the
	 * default.
	 */
	private int lightTextColor;
	private int darkTextColor;
	/**
	 * Stored theme value string; it starts from settings.themeValue and the dark theme switch
	 * rewrites it.
	 */
	private String themeName;
	private MenuHandle menuHandle;
	View helpRow;
	/**
	 * Label to ringtone value, where a null value matches a null settings.ringtone.
	 */
	Map ringtoneOptions;
	/**
	 * Ordered label to value maps built in onCreate; findSendingDelayKey and findMmsSizeKey search
	 * them in reverse.
	 */
	Map sendingDelayOptions;
	Map mmsSizeOptions;
	View aboutRow;

	/**
	 * Recolors the screen for a color scheme: status bar, accent background, themed icons, row
	 * borders, row icons, switch tints and gradient rows. It is called after a new scheme is
	 * picked and after the theme switch changes, because the border color depends on both the
	 * scheme and the theme.
	 */
	private void applyColorScheme(final ColorScheme colorScheme) {

		applyStatusBarStyle(colorScheme);
		int targetColor = colorScheme.getColor();
		// The accent background must be a GradientDrawable, or this cast fails.
		GradientDrawable containerBackground = (GradientDrawable) findViewById(Ids.accentBackground).getBackground();
		containerBackground.setColor(colorScheme.getColor());
		applyThemeIcons(colorScheme);
		applyAccentColor(colorScheme);
		int color = SmsAppUtils.getThemeColor(colorScheme);
		final InfoField[] infoFields = InfoField.values();
		for (InfoField infoField : infoFields) {
			View fieldViewContent = findViewById(infoField.getViewId());
			if (fieldViewContent != null) {
				// The border color depends on the scheme and on the theme named by themeName, so a
				// theme change needs this method run again.
				int borderColor = SmsAppUtils.getBorderColor(colorScheme, (ThemeMode) AppUtils.findMatchingItem(ThemeMode.values(), themeName));
				// The row background must be a StateListDrawable whose first state child is a
				// GradientDrawable; only that child is recolored.
				StateListDrawable sld = (StateListDrawable) fieldViewContent.getBackground();
				GradientDrawable gradientDrawable = (GradientDrawable) AppUtils.getStateChild(sld, 0);
				gradientDrawable.setColor(borderColor);
				if (infoField.getIconRes() != null) {
					ImageView iconImage = (ImageView) fieldViewContent.findViewById(Ids.rowIcon);
					Drawable drawable = ResourcesCompat.getDrawable(getResources(), infoField.getIconRes(), null);
					// The icon is loaded fresh from resources and then tinted with the scheme's
					// theme color, so each pass replaces any earlier tint.
					drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					iconImage.setImageDrawable(drawable);
				}
			}
		}
		for (Object switchButton : switchButtons) {
			((SwitchButton) switchButton).setTintColor(colorScheme.getColor());
		}
		for (Object gradientRow : gradientRows) {
			View rowView = (View) gradientRow;
			GradientDrawable gd = (GradientDrawable) rowView.getBackground();
			// The gradient is rebuilt from the raw scheme color, not the theme-adjusted color used
			// for the icons.
			SmsAppUtils.applyGradient(gd, targetColor);
		}
	}

	/**
	 * Applies the saved custom text color for the current theme to each row's title and value.
	 * When no custom color is set, it falls back to the theme's default resource color. Theme
	 * values other than LIGHT and DARK leave the colors unchanged.
	 */
	private void updateTextColors() {

		ThemeMode selectedTheme = (ThemeMode) AppUtils.findMatchingItem(ThemeMode.values(), themeName);
		InfoField[] fieldValues = InfoField.values();
		for (InfoField fieldValue : fieldValues) {
			View fieldView = findViewById(fieldValue.getViewId());
			if (fieldView != null) {
				TextView titleText = (TextView) fieldView.findViewById(Ids.rowTitle);
				TextView valueText = (TextView) fieldView.findViewById(Ids.rowValue);
				if (selectedTheme.equals(ThemeMode.LIGHT)) {
					Integer lightColor = settings.customLightTextColor;
					if (lightColor == null) {
						titleText.setTextColor(ContextCompat.getColor(this, Colors.lightText));
						valueText.setTextColor(ContextCompat.getColor(this, Colors.lightText));
					} else {
						titleText.setTextColor(lightColor);
						valueText.setTextColor(settings.customLightTextColor);
					}
				} else if (selectedTheme.equals(ThemeMode.DARK)) {
					Integer darkColor = settings.customDarkTextColor;
					if (darkColor == null) {
						titleText.setTextColor(ContextCompat.getColor(this, Colors.darkText));
						valueText.setTextColor(ContextCompat.getColor(this, Colors.darkText));
					} else {
						titleText.setTextColor(darkColor);
						valueText.setTextColor(settings.customDarkTextColor);
					}
				}
			}
		}
	}

	/**
	 * Repaints the screen for a theme. It sets the scroll view background, resets every row's
	 * title and value to the theme's default text color and tints the row icons. Custom text
	 * colors are not applied here.
	 */
	private void applyTheme(final ThemeMode themeMode) {

		applyThemeSetting();
		// Stays -1 when the theme is neither LIGHT nor DARK; the icons are then tinted with that
		// value.
		int iconTint = -1;
		if (themeMode.equals(ThemeMode.LIGHT)) {
			scrollView.setBackgroundColor(ContextCompat.getColor(this, Colors.lightBackground));
			// In the light theme, icons take the current scheme's color; the dark theme uses a
			// fixed parsed color instead.
			ColorScheme currentScheme = CallState.getDefaultScheme();
			iconTint = currentScheme.getColor();
		} else if (themeMode.equals(ThemeMode.DARK)) {
			scrollView.setBackgroundColor(ContextCompat.getColor(this, Colors.darkBackground));
			iconTint = Color.parseColor(StringDecoder.decode(-414743782156281L));
		}
		final InfoField[] values = InfoField.values();
		for (InfoField infoField : values) {
			View fieldView = findViewById(infoField.getViewId());
			if (fieldView != null) {
				TextView titleText = (TextView) fieldView.findViewById(Ids.rowTitle);
				TextView descriptionText = (TextView) fieldView.findViewById(Ids.rowValue);
				if (themeMode.equals(ThemeMode.LIGHT)) {
					titleText.setTextColor(ContextCompat.getColor(this, Colors.lightText));
					descriptionText.setTextColor(ContextCompat.getColor(this, Colors.lightText));
				} else if (themeMode.equals(ThemeMode.DARK)) {
					titleText.setTextColor(ContextCompat.getColor(this, Colors.darkText));
					descriptionText.setTextColor(ContextCompat.getColor(this, Colors.darkText));
				}
				if (infoField.getIconRes() != null) {
					ImageView iconImage = (ImageView) fieldView.findViewById(Ids.rowIcon);
					Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), infoField.getIconRes(), null);
					iconDrawable.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
					iconImage.setImageDrawable(iconDrawable);
				}
			}
		}
	}

	/**
	 * Reverse lookup in ringtoneOptions. It returns the first label whose value equals
	 * settings.ringtone, where a null value matches a null ringtone. Example: with entries for a
	 * null value and for "/a", a ringtone of "/a" returns the second label. It returns null when
	 * nothing matches.
	 */
	private String findRingtoneKey() {

		Iterator iterator = ringtoneOptions.keySet().iterator();
		while (iterator.hasNext()) {
			String optionKey = (String) iterator.next();
			if (ringtoneOptions.get(optionKey) == null && settings.ringtone == null || ringtoneOptions.get(optionKey) != null && ((String) ringtoneOptions.get(optionKey)).equals(settings.ringtone)) {
				return optionKey;
			}
		}
		return null;
	}

	/**
	 * Reverse lookup of settings.mmsSizeLimit in mmsSizeOptions. There is no break, so the last
	 * matching label wins. Example: a limit of 1048576 matches the 1024 * 1024 entry. It returns
	 * null when no entry holds that exact byte count.
	 */
	private String findMmsSizeKey() {

		String selectedKey = null;
		for (String key : (Set<String>) mmsSizeOptions.keySet()) {
			// Unboxing assumes every value in the map is a non-null Integer, as onCreate builds
			// it.
			int value = (Integer) mmsSizeOptions.get(key);
			if (settings.mmsSizeLimit == value) {
				selectedKey = key;
			}
		}
		return selectedKey;
	}

	/**
	 * Copies the stored settings into the rows. onCreate must run it after fontOptions,
	 * ringtoneOptions and the two option maps are built, because it searches them all. It also
	 * clears settings.fontName or settings.ringtone when the stored value has no matching label,
	 * so the next save drops the unknown value.
	 */
	private void refreshSettingsViews() {

		// A pending role prompt flag is cleared whenever needsRoleRequest reports true.
		if (SmsAppUtils.needsRoleRequest()) {
			if (CallState.getSettings().rolePromptPending) {
				CallState.getSettings().rolePromptPending = false;
			}
		}
		// Rows for fonts, text color, ringtone, sending delay and MMS size are hidden with their
		// dividers (8 is View.GONE) when the app is not the default SMS app.
		if (!SmsAppUtils.isDefaultSmsApp()) {
			fontSizeRow.setVisibility(8);
			findViewById(Ids.fontSizeDivider).setVisibility(8);
			fontRow.setVisibility(8);
			findViewById(Ids.fontDivider).setVisibility(8);
			textColorRow.setVisibility(8);
			findViewById(Ids.textColorDivider).setVisibility(8);
			ringtoneRow.setVisibility(8);
			findViewById(Ids.ringtoneDivider).setVisibility(8);
			sendingDelayRow.setVisibility(8);
			findViewById(Ids.sendingDelayDivider).setVisibility(8);
			mmsSizeRow.setVisibility(8);
			findViewById(Ids.mmsSizeDivider).setVisibility(8);
		}
		// The wake lock and battery rows are shown only when isOreoOrNewer is true.
		if (!SmsAppUtils.isOreoOrNewer()) {
			wakeLockRow.setVisibility(8);
			batteryRow.setVisibility(8);
		}
		// Only a stored lock secret switches the title to the enabled text; otherwise the layout's
		// text stays.
		if (CallState.getLockSecret() != null) {
			lockStatusText.setText(Strings.lockEnabled);
		}
		notificationSwitch.setChecked(settings.notificationEnabled);
		screenLockSwitch.setChecked(settings.screenLockEnabled);
		proximitySwitch.setChecked(settings.proximityEnabled);
		wakeLockSwitch.setChecked(settings.wakeLockEnabled);
		// These must be read before currentBackgroundColor runs below, because it returns one of
		// them when no accent color is set.
		lightTextColor = getResources().getColor(android.R.color.primary_text_light);
		darkTextColor = getResources().getColor(android.R.color.primary_text_dark);
		themeName = settings.themeValue;
		ColorScheme currentScheme = CallState.getDefaultScheme();
		colorPreview.setBackgroundColor(currentScheme.getColor());
		// findMatchingItem must find the stored theme; a null result would fail at equals.
		ThemeMode themeMode = (ThemeMode) AppUtils.findMatchingItem(ThemeMode.values(), settings.themeValue);
		if (themeMode.equals(ThemeMode.LIGHT)) {
			darkThemeSwitch.setChecked(false);
		} else if (themeMode.equals(ThemeMode.DARK)) {
			darkThemeSwitch.setChecked(true);
		}
		StartScreen startScreen = (StartScreen) AppUtils.findMatchingItem(StartScreen.values(), settings.startScreen);
		themeValueText.setText(startScreen.getLabelRes());
		AnswerMethod answerMethod = (AnswerMethod) AppUtils.findMatchingItem(AnswerMethod.values(), settings.answerMethod);
		answerMethodText.setText(answerMethod.getLabelRes());
		// fontSize is cast to int, so any fractional part is dropped from the label.
		fontSizeText.setText(StringDecoder.decode(-414739487188985L) + (int) settings.fontSize);
		String selectedFontKey = null;
		// Same first-match reverse lookup as findRingtoneKey, applied to fontOptions.
		Iterator iterator = fontOptions.keySet().iterator();
		while (iterator.hasNext()) {
			String fontKey = (String) iterator.next();
			if (fontOptions.get(fontKey) == null && settings.fontName == null || fontOptions.get(fontKey) != null && ((String) fontOptions.get(fontKey)).equals(settings.fontName)) {
				selectedFontKey = fontKey;
				break;
			}
		}
		if (selectedFontKey != null) {
			fontNameText.setText(selectedFontKey);
		} else {
			settings.fontName = null;
		}
		// The swatch shows the accent color when one is set, otherwise the platform text color for
		// the current theme.
		defaultBackgroundColor = currentBackgroundColor();
		textColorPreview.setBackgroundColor(defaultBackgroundColor);
		String selectedRingtone = findRingtoneKey();
		if (selectedRingtone != null) {
			ringtoneText.setText(selectedRingtone);
		} else {
			settings.ringtone = null;
		}
		String selectedDelayKey = findSendingDelayKey();
		// A delay or size with no matching option gives a null label.
		sendingDelayText.setText(selectedDelayKey);
		String selectedMmsKey = findMmsSizeKey();
		mmsSizeText.setText(selectedMmsKey);
	}

	/**
	 * Copies the four switch states into the settings returned by CallState.getSettings(), then
	 * saves them with the repository and refreshes the notification channel. The switches are read
	 * back only here, so their state is lost if this does not run; other fields were already
	 * written directly by the handlers.
	 */
	private void saveSettings() {

		AppSettings appSettings = CallState.getSettings();
		appSettings.notificationEnabled = notificationSwitch.isChecked();
		appSettings.screenLockEnabled = screenLockSwitch.isChecked();
		appSettings.proximityEnabled = proximitySwitch.isChecked();
		appSettings.wakeLockEnabled = wakeLockSwitch.isChecked();
		BlockingSettingsRepository.getInstance().save(appSettings);
		SmsAppUtils.updateNotificationChannel(appSettings);
	}

	/**
	 * Reverse lookup of settings.sendingDelay, last match winning. Example: a delay of 5 returns
	 * the label built with 5; a delay of 4 returns null.
	 */
	private String findSendingDelayKey() {

		String selectedValue = null;
		for (String key : (Set<String>) sendingDelayOptions.keySet()) {
			int delayValue = (Integer) sendingDelayOptions.get(key);
			if (settings.sendingDelay == delayValue) {
				selectedValue = key;
			}
		}
		return selectedValue;
	}

	/**
	 * Lets the user pick a lock type from a dialog; being static, any activity can use it. PIN and
	 * password are always offered, and fingerprint only when hardware is present and at least one
	 * fingerprint is enrolled. onSuccess runs only on the fingerprint path; for PIN and password
	 * the result comes back later to the calling activity's onActivityResult under request code
	 * 12121000.
	 */
	public static void promptAuthentication(final Runnable onSuccess, final Activity activity) {

		final List options = new ArrayList();
		options.add(activity.getString(Strings.pinOption));
		options.add(activity.getString(Strings.passwordOption));
		FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(StringDecoder.decode(-414778141894649L));
		if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
			if (fingerprintManager.hasEnrolledFingerprints()) {
				options.add(activity.getString(Strings.fingerprintOption));
			}
		}
		new ChoiceDialog(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LockType selectedLockType = null;
				// The chosen row is mapped back to a lock type by comparing its label with the
				// same string resources used to build the list.
				if (((String) options.get(which)).equals(activity.getString(Strings.pinOption))) {
					selectedLockType = LockType.PIN;
				} else if (((String) options.get(which)).equals(activity.getString(Strings.passwordOption))) {
					selectedLockType = LockType.PASSWORD;
				} else if (((String) options.get(which)).equals(activity.getString(Strings.fingerprintOption))) {
					selectedLockType = LockType.FINGERPRINT;
				}
				// Fingerprint needs no PIN or password to be set up first
				if (LockType.FINGERPRINT.equals(selectedLockType)) {
					// Stores the lock type in secure preferences, then marks the app as just
					// unlocked so the new lock does not prompt at once.
					SmsAppUtils.getSecurePrefs().edit().putString(StringDecoder.decode(-413287788242937L), selectedLockType.value()).apply();
					CallState.setLockType(selectedLockType);
					CallState.setLastUnlock(new Date());
					onSuccess.run();
				} else {
					// LockActivity receives the chosen type as an extra and returns RESULT_OK when
					// the secret has been set.
					Intent intent = new Intent(activity, LockActivity.class);
					intent.putExtra(StringDecoder.decode(-413309263079417L), selectedLockType.value());
					activity.startActivityForResult(intent, 12121000);
				}
			}
		}, activity.getString(Strings.chooseLockType), activity).show();
	}

	/**
	 * Color for the text color swatch. An accent color from SmsAppUtils takes priority; otherwise
	 * the cached light or dark primary text color is used, and -1 is the result for any other
	 * theme.
	 */
	private int currentBackgroundColor() {

		if (SmsAppUtils.getAccentColorId() != null) {
			return SmsAppUtils.getAccentColorId();
		} else if (CallState.getThemeMode().equals(ThemeMode.LIGHT)) {
			return lightTextColor;
		} else if (CallState.getThemeMode().equals(ThemeMode.DARK)) {
			return darkTextColor;
		} else {
			return -1;
		}
	}

	/**
	 * Opens an icon popup anchored on the privacy row with two labeled choices. The callback maps
	 * the chosen label back to openImagePicker or pickFile. The popup is kept in popup so
	 * onBackPressed can close it.
	 */
	private void showMoreMenu() {

		LinkedHashMap drawableMap = new LinkedHashMap();
		drawableMap.put(getString(Strings.openImagePickerLabel), getResources().getDrawable(Drawables.openImagePickerIcon));
		drawableMap.put(getString(Strings.pickFileLabel), getResources().getDrawable(Drawables.pickFileIcon));
		Callback callback = new Callback() {

			@Override
			public void onSelected(Object selectedItem) {
				handleSelection((String) selectedItem);
			}

			public void handleSelection(String selection) {

				if (selection.equals(getString(Strings.openImagePickerLabel))) {
					openImagePicker();
				}
				if (selection.equals(getString(Strings.pickFileLabel))) {
					pickFile();
				}
			}
		};
		// The popup is stored before show so that a back press while it is open hides it instead
		// of leaving the screen.
		popup = new IconPopupMenu(privacyRow, drawableMap, callback, true);
		popup.show();
	}

	@Override
	protected void initViews() {

		scrollView = (ScrollView) findViewById(Ids.settingsScroll);
		settingsContainer = (ViewGroup) findViewById(Ids.settingsContainer);
		firstRow = findViewById(InfoField.FIRST_ROW.getViewId());
		firstRowText = (TextView) firstRow.findViewById(Ids.rowValue);
		secondRow = findViewById(Ids.secondRow);
		batteryOptimizationRow = findViewById(InfoField.BATTERY.getViewId());
		batteryText = (TextView) batteryOptimizationRow.findViewById(Ids.rowValue);
		thirdRow = findViewById(Ids.thirdRow);
		lockRow = findViewById(InfoField.LOCK.getViewId());
		// The lock row's status is shown in its title view, not its value view; lock handlers
		// rewrite it.
		lockStatusText = (TextView) lockRow.findViewById(Ids.rowTitle);
		darkThemeRow = findViewById(InfoField.DARK_THEME.getViewId());
		darkThemeSwitch = (SwitchButton) darkThemeRow.findViewById(Ids.rowSwitch);
		notificationRow = findViewById(InfoField.NOTIFICATION.getViewId());
		notificationSwitch = (SwitchButton) notificationRow.findViewById(Ids.rowSwitch);
		notificationText = (TextView) notificationRow.findViewById(Ids.rowValue);
		screenLockRow = findViewById(InfoField.SCREEN_LOCK.getViewId());
		screenLockSwitch = (SwitchButton) screenLockRow.findViewById(Ids.rowSwitch);
		proximityRow = findViewById(InfoField.PROXIMITY.getViewId());
		proximitySwitch = (SwitchButton) proximityRow.findViewById(Ids.rowSwitch);
		wakeLockRow = findViewById(InfoField.WAKE_LOCK.getViewId());
		wakeLockSwitch = (SwitchButton) wakeLockRow.findViewById(Ids.rowSwitch);
		batteryRow = findViewById(Ids.batteryRow);
		themeOptionRow = findViewById(InfoField.THEME.getViewId());
		themeValueText = (TextView) themeOptionRow.findViewById(Ids.rowValue);
		speedDialRow = findViewById(InfoField.SPEED_DIAL.getViewId());
		answerMethodRow = findViewById(InfoField.ANSWER_METHOD.getViewId());
		answerMethodText = (TextView) answerMethodRow.findViewById(Ids.rowValue);
		contactsRow = findViewById(Ids.contactsRow);
		helpRow = findViewById(InfoField.HELP.getViewId());
		backupRow = findViewById(InfoField.BACKUP.getViewId());
		darkThemeRow = findViewById(InfoField.DARK_THEME.getViewId());
		colorRow = findViewById(InfoField.COLOR.getViewId());
		colorPreview = colorRow.findViewById(Ids.colorPreview);
		fontSizeRow = findViewById(InfoField.FONT_SIZE.getViewId());
		fontSizeText = (TextView) fontSizeRow.findViewById(Ids.rowValue);
		fontRow = findViewById(InfoField.FONT.getViewId());
		fontNameText = (TextView) fontRow.findViewById(Ids.rowValue);
		textColorRow = findViewById(InfoField.TEXT_COLOR.getViewId());
		textColorPreview = textColorRow.findViewById(Ids.colorPreview);
		ringtoneRow = findViewById(InfoField.RINGTONE.getViewId());
		ringtoneText = (TextView) ringtoneRow.findViewById(Ids.rowValue);
		sendingDelayRow = findViewById(InfoField.SENDING_DELAY.getViewId());
		sendingDelayText = (TextView) sendingDelayRow.findViewById(Ids.rowValue);
		mmsSizeRow = findViewById(InfoField.MMS_SIZE.getViewId());
		mmsSizeText = (TextView) mmsSizeRow.findViewById(Ids.rowValue);
		privacyRow = findViewById(InfoField.PRIVACY.getViewId());
		aboutRow = findViewById(InfoField.ABOUT.getViewId());
	}

	/**
	 * Starts lock setup from this screen. The success action updates the lock row and shows a
	 * toast; it runs directly only when fingerprint is chosen, while PIN and password are finished
	 * in onActivityResult.
	 */
	public void requireAuthentication() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				lockStatusText.setText(Strings.lockEnabled);
				AppUtils.showSuccessToast(Strings.lockSet);
			}
		};
		promptAuthentication(runnable, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Lock setup succeeded in LockActivity; the unlock time is reset so the user is not asked
		// to unlock right away.
		if (requestCode == 12121000 && resultCode == -1) {
			lockStatusText.setText(Strings.lockEnabled);
			CallState.setLastUnlock(new Date());
			IconTitleActivity.showToast(Strings.lockSet);
		}
		if (requestCode == 32110000 && resultCode == -1) {
			// The returned value must match a ColorScheme; a null match would fail at value().
			String colorValue = data.getStringExtra(StringDecoder.decode(-414829681502201L));
			ColorScheme selectedColor = (ColorScheme) AppUtils.findMatchingItem(ColorScheme.values(), colorValue);
			CallState.setDefaultScheme(selectedColor);
			settings.colorSchemeValue = selectedColor.value();
			int color = selectedColor.getColor();
			colorPreview.setBackgroundColor(color);
			applyColorScheme(selectedColor);
		}
		// A missing extra stores -1 as the font size.
		if (requestCode == 33100000 && resultCode == -1) {
			int fontSize = data.getIntExtra(StringDecoder.decode(-414846861371385L), -1);
			settings.fontSize = fontSize;
			fontSizeText.setText(StringDecoder.decode(-414864041240569L) + (int) settings.fontSize);
		}
		if (requestCode == 51100000 && resultCode == -1) {
			String fontValue = data.getStringExtra(StringDecoder.decode(-414868336207865L));
			settings.fontName = fontValue;
			// No break here, so the last matching label is shown; a font with no label leaves the
			// previous text.
			for (String fontKey : (Set<String>) fontOptions.keySet()) {
				if (fontOptions.get(fontKey) == null && fontValue == null || fontOptions.get(fontKey) != null && ((String) fontOptions.get(fontKey)).equals(fontValue)) {
					fontNameText.setText(fontKey);
				}
			}
			Typeface typeface = null;
			if (settings.fontName != null) {
				// Style 0 is Typeface.NORMAL; a null fontName keeps a null typeface, which stands
				// for the default font.
				typeface = Typeface.create(settings.fontName, 0);
			}
			CallState.setTypeface(typeface);
			// The new typeface is applied at once to the whole settings container, and CallState
			// keeps it for other screens.
			BaseActivity.applyTypeface(settingsContainer, typeface);
		}
		if (requestCode == 41110000 && resultCode == -1) {
			int textColor = data.getIntExtra(StringDecoder.decode(-414885516077049L), -1);
			// The swatch shows the picked color even when the branch below clears the custom
			// color.
			textColorPreview.setBackgroundColor(textColor);
			// Picking the theme's default text color clears the custom one
			if (textColor == lightTextColor && themeName.equals(ThemeMode.LIGHT.value())) {
				CallState.getSettings().customLightTextColor = null;
			} else if (textColor == darkTextColor && themeName.equals(ThemeMode.DARK.value())) {
				CallState.getSettings().customDarkTextColor = null;
			} else if (themeName.equals(ThemeMode.LIGHT.value())) {
				CallState.getSettings().customLightTextColor = textColor;
			} else if (themeName.equals(ThemeMode.DARK.value())) {
				CallState.getSettings().customDarkTextColor = textColor;
			}
			// Repaints the rows with the stored custom color, or with the default when it was
			// cleared.
			updateTextColors();
		}
		if (requestCode == 52000000 && resultCode == -1) {
			String ringtonePath = data.getStringExtra(StringDecoder.decode(-414898400978937L));
			settings.ringtone = ringtonePath;
			// findRingtoneKey returns null for an unknown value, so the row text is set to null in
			// that case.
			String rd = findRingtoneKey();
			ringtoneText.setText(rd);
		}
		if (requestCode == 11111200 && resultCode == -1) {
			// The reverse lookup below shows no label for a delay missing from
			// sendingDelayOptions.
			int delaySeconds = data.getIntExtra(StringDecoder.decode(-414915580848121L), -1);
			settings.sendingDelay = delaySeconds;
			String selectedKey = findSendingDelayKey();
			sendingDelayText.setText(selectedKey);
		}
		if (requestCode == 22111000 && resultCode == -1) {
			int mmsSize = data.getIntExtra(StringDecoder.decode(-414941350651897L), -1);
			// Unlike refreshSettingsViews, these branches keep an unmatched value in settings
			// instead of clearing it.
			settings.mmsSizeLimit = mmsSize;
			String selectedKey = findMmsSizeKey();
			mmsSizeText.setText(selectedKey);
		}
		if (requestCode == 31111000 && resultCode == -1) {
			String answerMethod = data.getStringExtra(StringDecoder.decode(-414962825488377L));
			settings.answerMethod = answerMethod;
			// The returned method must match an AnswerMethod, or the label lookup fails.
			AnswerMethod selectedMethod = (AnswerMethod) AppUtils.findMatchingItem(AnswerMethod.values(), settings.answerMethod);
			answerMethodText.setText(selectedMethod.getLabelRes());
		}
	}

	@Override
	public void onBackPressed() {

		if (colorPopup != null && colorPopup.isVisible()) {
			colorPopup.hide();
			return;
		}
		if (popup != null && popup.isVisible()) {
			popup.hide();
			return;
		}
		// The color is read from settings.colorSchemeValue, which the color chooser branch in
		// onActivityResult updates.
		if (!CallState.getThemeMode().equals(currentTheme) || !((ColorScheme) AppUtils.findMatchingItem(ColorScheme.values(), settings.colorSchemeValue)).equals(currentColor)) {
			setResult(-1);
		}
		showInterstitialOrFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setupScreen inflates the layout, so it must come before initViews.
		super.setupScreen(savedInstanceState, Layouts.activitySettings, Strings.settingsTitle, Drawables.settingsIcon, InfoField.values());
		initViews();
		setupBackButton();
		settings = CallState.getSettings();
		currentTheme = CallState.getThemeMode();
		currentColor = CallState.getDefaultScheme();
		// Answer method and contacts rows apply only when the app is the default dialer.
		if (!SmsAppUtils.isDefaultDialer(this)) {
			answerMethodRow.setVisibility(8);
			contactsRow.setVisibility(8);
		}
		// These four rows are always hidden on this screen.
		firstRow.setVisibility(8);
		secondRow.setVisibility(8);
		batteryOptimizationRow.setVisibility(8);
		thirdRow.setVisibility(8);
		// The backup row is hidden when the store has no entries for an empty KeywordFilter query.
		if (AnswerStore.getInstance().query(new KeywordFilter()).isEmpty()) {
			backupRow.setVisibility(8);
			findViewById(Ids.backupDivider).setVisibility(8);
		}
		// Both lists must exist before the collection loop below and before any call to
		// applyColorScheme.
		gradientRows = new ArrayList();
		switchButtons = new ArrayList();
		fontOptions = ListCache.getAll();
		ringtoneOptions = AppUtils.getRingtoneOptions();
		// LinkedHashMap keeps insertion order, so the labels keep this order; each number is both
		// the label argument and the stored delay.
		sendingDelayOptions = new LinkedHashMap();
		sendingDelayOptions.put(getString(Strings.noDelay), 0);
		sendingDelayOptions.put(getString(Strings.delaySecond, new Object[] { 1 }), 1);
		sendingDelayOptions.put(getString(Strings.delaySeconds, new Object[] { 3 }), 3);
		sendingDelayOptions.put(getString(Strings.delaySeconds, new Object[] { 5 }), 5);
		sendingDelayOptions.put(getString(Strings.delaySeconds, new Object[] { 7 }), 7);
		sendingDelayOptions.put(getString(Strings.delaySeconds, new Object[] { 9 }), 9);
		mmsSizeOptions = new LinkedHashMap();
		// Values are byte counts: 327680 - 20480 = 307200, then 1048576, 2097152, 5242880 and
		// 10485760.
		mmsSizeOptions.put(StringDecoder.decode(-414619228104697L), 327680 - 20480);
		mmsSizeOptions.put(StringDecoder.decode(-414649292875769L), 1024 * 1024);
		mmsSizeOptions.put(StringDecoder.decode(-414670767712249L), 2 * 1024 * 1024);
		mmsSizeOptions.put(StringDecoder.decode(-414692242548729L), 5 * 1024 * 1024);
		mmsSizeOptions.put(StringDecoder.decode(-414713717385209L), 10 * 1024 * 1024);
		// With only one font option there is nothing to choose, so the font row is hidden.
		if (fontOptions.size() == 1) {
			fontRow.setVisibility(8);
		}
		// Only direct children of the container are checked; findViewById then searches each
		// child's subtree for a rowSwitch.
		for (int i = 0; i < settingsContainer.getChildCount(); ++i) {
			View childView = settingsContainer.getChildAt(i);
			if (childView.getBackground() instanceof GradientDrawable) {
				gradientRows.add(childView);
			}
			if (childView instanceof ViewGroup) {
				SwitchButton switchButton = (SwitchButton) childView.findViewById(Ids.rowSwitch);
				if (switchButton != null) {
					switchButtons.add(switchButton);
				}
			}
		}
		// Runs before the switch listeners are attached, so setting the switches from settings
		// here triggers no theme change.
		refreshSettingsViews();
		preferences = SmsAppUtils.getSecurePrefs();
		firstRowText.setTextColor(ContextCompat.getColor(this, Colors.highlightText));
		batteryText.setTextColor(ContextCompat.getColor(this, Colors.highlightText));
		// Filled at the end of onCreate, once every row listener is in place.
		final Map switchMap = new HashMap();
		// Opens the system screen for battery optimization for this package, only when the app is
		// not already exempt. Any exception is logged and shown as an error toast.
		batteryOptimizationRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String packageName = getPackageName();
					PowerManager powerManager = (PowerManager) SettingsActivity.this.getSystemService(StringDecoder.decode(-415684379994105L));
					if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
						Intent intent = new Intent();
						intent.setAction(StringDecoder.decode(-415710149797881L));
						intent.setData(Uri.parse(StringDecoder.decode(-415942078031865L) + packageName));
						SettingsActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
					BaseActivity.log.error(StringDecoder.decode(-415980732737529L), e);
					AppUtils.showErrorToast(Strings.batteryOptimizationError);
				}
			}
		});
		// Three cases. With no secret and no lock type, lock setup starts. With a stored secret,
		// removal needs two dialogs before the secret, hint and type are erased. With a
		// fingerprint lock alone, the type is removed at once.
		lockRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CallState.getLockSecret() == null && CallState.getLockType() == null) {
					requireAuthentication();
					return;
				}
				if (CallState.getLockSecret() != null) {
					Action action = new Action() {

						@Override
						public void run() {
							Runnable removePrefsRunnable = new Runnable() {

								@Override
								public void run() {
									SharedPreferences securePrefs = SmsAppUtils.getSecurePrefs();
									// The three keys are removed with separate edits, then the
									// in-memory lock state is cleared to match.
									securePrefs.edit().remove(StringDecoder.decode(-411234793875449L)).apply();
									securePrefs.edit().remove(StringDecoder.decode(-411256268711929L)).apply();
									securePrefs.edit().remove(StringDecoder.decode(-411282038515705L)).apply();
									CallState.setLockType(null);
									CallState.setLockSecret(null);
									CallState.setLockHint(null);
									lockStatusText.setText(Strings.lockDisabled);
									IconTitleActivity.showToast(Strings.lockRemoved);
								}
							};
							new ConfirmDialog(SettingsActivity.this, removePrefsRunnable).show();
						}
					};
					// The first dialog's action opens the confirm dialog; only confirming that one
					// runs the removal.
					AppUtils.showDialogWithId(Strings.lockEnabled, Strings.removeLockPrompt, action, SettingsActivity.this);
				} else if (LockType.FINGERPRINT.equals(CallState.getLockType())) {
					SmsAppUtils.getSecurePrefs().edit().remove(StringDecoder.decode(-402962686863353L)).apply();
					CallState.setLockType(null);
					IconTitleActivity.showToast(Strings.lockRemoved);
					lockStatusText.setText(Strings.lockDisabled);
				}
			}
		});
		// Switching theme stores the new value, updates CallState, then repaints. applyColorScheme
		// runs after applyTheme because the row borders depend on both.
		darkThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (darkThemeSwitch.isChecked()) {
					themeName = ThemeMode.DARK.value();
				} else {
					themeName = ThemeMode.LIGHT.value();
				}
				settings.themeValue = themeName;
				ThemeMode selectedTheme = (ThemeMode) AppUtils.findMatchingItem(ThemeMode.values(), themeName);
				CallState.setThemeMode(selectedTheme);
				applyTheme(selectedTheme);
				ColorScheme colorScheme = CallState.getDefaultScheme();
				applyColorScheme(colorScheme);
			}
		});
		proximitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		// Builds an icon popup of every StartScreen. The chosen label is mapped back to its value,
		// then the row is relabeled and the popup closed. A label with no match leaves startScreen
		// unchanged.
		themeOptionRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final LinkedHashMap iconMap = new LinkedHashMap();
				for (StartScreen screen : StartScreen.values()) {
					// The label is the map key, so labels must be unique for every entry to
					// appear.
					iconMap.put(SettingsActivity.this.getString(screen.getLabelRes()), ContextCompat.getDrawable(SettingsActivity.this, screen.getIconRes()));
				}
				Callback callback = new Callback() {

					@Override
					public void onSelected(Object itemKey) {
						handleSelection((String) itemKey);
					}

					public void handleSelection(String selectedLabel) {
						if (selectedLabel.equals(SettingsActivity.this.getString(StartScreen.DIALER.getLabelRes()))) {
							SettingsActivity.this.settings.startScreen = StartScreen.DIALER.value();
						} else if (selectedLabel.equals(SettingsActivity.this.getString(StartScreen.CONTACTS.getLabelRes()))) {
							SettingsActivity.this.settings.startScreen = StartScreen.CONTACTS.value();
						} else if (selectedLabel.equals(SettingsActivity.this.getString(StartScreen.MESSAGES.getLabelRes()))) {
							SettingsActivity.this.settings.startScreen = StartScreen.MESSAGES.value();
						} else if (selectedLabel.equals(SettingsActivity.this.getString(StartScreen.CALL_LOG.getLabelRes()))) {
							SettingsActivity.this.settings.startScreen = StartScreen.CALL_LOG.value();
						} else if (selectedLabel.equals(SettingsActivity.this.getString(StartScreen.FAVORITES.getLabelRes()))) {
							SettingsActivity.this.settings.startScreen = StartScreen.FAVORITES.value();
						}
						StartScreen selectedScreen = (StartScreen) AppUtils.findMatchingItem(StartScreen.values(), SettingsActivity.this.settings.startScreen);
						themeValueText.setText(selectedScreen.getLabelRes());
						colorPopup.hide();
					}
				};
				colorPopup = new IconPopupMenu(v, iconMap, callback, true);
				colorPopup.show();
			}
		});
		// Speed dial needs no result, so it is started without a request code.
		speedDialRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this, SpeedDialActivity.class);
				SettingsActivity.this.startActivity(intent);
			}
		});
		// The rows below each pass their current value to a picker activity and use a request code
		// that onActivityResult matches.
		answerMethodRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this, AnswerCallMethodActivity.class);
				intent.putExtra(StringDecoder.decode(-417539805865977L), SettingsActivity.this.settings.answerMethod);
				SettingsActivity.this.startActivityForResult(intent, 31111000);
			}
		});
		helpRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The help row opens the screen that BaseActivity.startWhitelist starts.
				BaseActivity.startWhitelist(SettingsActivity.this);
			}
		});
		backupRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The backup row opens the screen that BaseActivity.startKeywordFilter starts.
				BaseActivity.startKeywordFilter(SettingsActivity.this);
			}
		});
		colorRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this, ColorChooserActivity.class);
				intent.putExtra(StringDecoder.decode(-428857044690937L), SettingsActivity.this.settings.colorSchemeValue);
				// The color chooser receives the current scheme and a true flag under separate
				// extras.
				intent.putExtra(StringDecoder.decode(-428874224560121L), true);
				SettingsActivity.this.startActivityForResult(intent, 32110000);
			}
		});
		fontSizeRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this, FontSizeActivity.class);
				// fontSize is sent as an int, dropping any fraction.
				intent.putExtra(StringDecoder.decode(-428547807045625L), (int) SettingsActivity.this.settings.fontSize);
				SettingsActivity.this.startActivityForResult(intent, 33100000);
			}
		});
		fontRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this, FontActivity.class);
				// A null fontName is passed when the default font is in use.
				intent.putExtra(StringDecoder.decode(-403108715751417L), SettingsActivity.this.settings.fontName);
				SettingsActivity.this.startActivityForResult(intent, 51100000);
			}
		});
		textColorRow.setOnClickListener(new View.OnClickListener() {

			// Sends the current text color for the theme: the custom color when set, else the
			// theme's default resource color. The extra is left out when themeName is neither
			// LIGHT nor DARK.
			@Override
			public void onClick(View v) {
				Integer currentColor = null;
				if (themeName.equals(ThemeMode.LIGHT.value())) {
					currentColor = CallState.getSettings().customLightTextColor;
					if (currentColor == null) {
						currentColor = ContextCompat.getColor(SettingsActivity.this, Colors.lightText);
					}
				} else if (themeName.equals(ThemeMode.DARK.value())) {
					currentColor = CallState.getSettings().customDarkTextColor;
					if (currentColor == null) {
						currentColor = ContextCompat.getColor(SettingsActivity.this, Colors.darkText);
					}
				}
				Intent intent = new Intent(SettingsActivity.this, TextColorActivity.class);
				if (currentColor != null) {
					intent.putExtra(StringDecoder.decode(-427229252085753L), currentColor);
				}
				SettingsActivity.this.startActivityForResult(intent, 41110000);
			}
		});
		ringtoneRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, RingtoneActivity.class);
				intent.putExtra(StringDecoder.decode(-419382346835961L), SettingsActivity.this.settings.ringtone);
				SettingsActivity.this.startActivityForResult(intent, 52000000);
			}
		});
		sendingDelayRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, SendingDelayActivity.class);
				// The current delay and MMS limit go to their pickers as ints; their results come
				// back under 11111200 and 22111000.
				intent.putExtra(StringDecoder.decode(-405698581030905L), SettingsActivity.this.settings.sendingDelay);
				SettingsActivity.this.startActivityForResult(intent, 11111200);
			}
		});
		mmsSizeRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, MaximumMmsMessageSizeActivity.class);
				intent.putExtra(StringDecoder.decode(-436922993272825L), SettingsActivity.this.settings.mmsSizeLimit);
				SettingsActivity.this.startActivityForResult(intent, 22111000);
			}
		});
		privacyRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image or file choice popup anchored on this row.
				showMoreMenu();
			}
		});
		aboutRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
				SettingsActivity.this.startActivity(intent);
			}
		});
		// Tapping anywhere on a row toggles the row's switch
		switchMap.put(darkThemeRow, darkThemeSwitch);
		switchMap.put(notificationRow, notificationSwitch);
		switchMap.put(screenLockRow, screenLockSwitch);
		switchMap.put(proximityRow, proximitySwitch);
		switchMap.put(wakeLockRow, wakeLockSwitch);
		// Each listener looks up its own row's switch in switchMap; row is effectively final, so
		// each listener keeps its own row.
		for (View row : (Set<View>) switchMap.keySet()) {
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SwitchButton button = (SwitchButton) switchMap.get(row);
					button.setChecked(!button.isChecked());
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 82 is the hardware menu key
		if (keyCode == 82) {
			// The returned handle is stored and passed back on the next press, so showOverflowMenu
			// gets the menu it returned before.
			menuHandle = showOverflowMenu(menuHandle, this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (!skipSave) {
			saveSettings();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
