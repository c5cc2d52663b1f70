package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.call2.CallState;
import app.db.BlockingSettingsRepository;
import app.resources.ResourceIdsType6;
import model.AppSettings;
import org.robolectric.shadows.ShadowTelephony;
import theme.AboutLine;
import theme.StartScreen;
import theme.ThemeMode;
import testsupport.AppHost;

/** Jobs 57-61 and 63: the settings hub (overflow "settings" of the main screen, MainActivity:33100000) and its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    static ActivityController<SettingsActivity> openSettings() throws Exception {
        StartHost.afterFirstRun();
        return StartHost.open(SettingsActivity.class);
    }

    static AppSettings stored() {
        return BlockingSettingsRepository.getInstance().query(null).get(0);
    }

    /** Job 57: tapping rows toggles their switches; back (theme and colours unchanged on a fresh install) stores them. */
    @Test
    public void rowTapsToggleSwitchesAndPauseStoresThem() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        settings.notificationRow.performClick();
        settings.screenLockRow.performClick();
        settings.proximityRow.performClick();
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        controller.pause();
        AppSettings row = stored();
        assertFalse(row.notificationEnabled);
        assertTrue(row.screenLockEnabled);
        assertTrue(row.proximityEnabled);
        assertFalse(row.wakeLockEnabled);
    }

    /** Job 58: the dark-theme row switches the theme, which is stored and reported back to the main screen. */
    @Test
    public void darkThemeRowSwitchesTheThemeAndStopsAtItsHiddenIconColour() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        // SettingsActivity:231 parses a hidden colour name for the dark icons (hidden-string-stops.md).
        assertThrows(IllegalArgumentException.class, settings.darkThemeRow::performClick);
        assertEquals(ThemeMode.DARK, CallState.getThemeMode());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        controller.pause();
        assertEquals(ThemeMode.DARK.value(), stored().themeValue);
    }

    /** Job 59: the font-size row opens the size screen; its answer comes back under another hidden key. */
    @Test
    public void fontSizeRowOpensTheSizeScreenAndReadsItsAnswer() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.fontSizeRow.getVisibility());
        settings.fontSizeRow.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FontSizeActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(33100000, request.requestCode);
        FontSizeActivity sizes = Robolectric.buildActivity(FontSizeActivity.class, request.intent).setup().get();
        ((SeekBar) sizes.findViewById(ResourceIdsType6.font_size_seek_bar)).setProgress(22);
        sizes.findViewById(ResourceIdsType6.ok_button).performClick();
        ShadowActivity sizesShadow = shadowOf(sizes);
        assertEquals(Activity.RESULT_OK, sizesShadow.getResultCode());
        assertEquals(1, sizesShadow.getResultIntent().getExtras().size());
        assertEquals(22, sizesShadow.getResultIntent().getExtras().getInt(sizesShadow.getResultIntent().getExtras().keySet().iterator().next()));
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, sizesShadow.getResultIntent());
        // SettingsActivity:597 reads the size under another hidden key than FontSizeActivity:109 puts it: -1 arrives.
        controller.pause();
        assertEquals(-1f, stored().fontSize, 0f);
    }

    /** Job 60: the message rows show for the default SMS app; the sending-delay row opens its chooser. */
    @Test
    public void messageRowsShowForTheDefaultSmsAppAndOpenTheirChoosers() throws Exception {
        SettingsActivity settings = openSettings().get();
        assertEquals(View.VISIBLE, settings.ringtoneRow.getVisibility());
        assertEquals(View.VISIBLE, settings.mmsSizeRow.getVisibility());
        settings.sendingDelayRow.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SendingDelayActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(11111200, request.requestCode);
        // SingleChoiceAdapter:43 takes its inflater from a hidden service name: the chooser stops on its first row.
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(SendingDelayActivity.class, request.intent).setup());
    }

    /** Rule of job 60: without the SMS role the message rows (font, text colour, sound, delay, MMS size) are hidden. */
    @Test
    public void messageRowsAreHiddenWhenAnotherAppIsTheSmsApp() throws Exception {
        StartHost.afterFirstRun();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        for (View row : new View[] {settings.fontSizeRow, settings.textColorRow, settings.ringtoneRow,
                settings.sendingDelayRow, settings.mmsSizeRow}) {
            assertEquals(View.GONE, row.getVisibility());
        }
    }

    /** Job 61: the start-screen row opens the popup of start screens; it stops on the popup's hidden inflater. */
    @Test
    public void startScreenRowStopsAtItsPopupAndKeepsTheStoredScreen() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        assertEquals(settings.getString(StartScreen.SPAM.getLabelRes()), settings.themeValueText.getText().toString());
        // AnchoredPopup:47 takes its inflater from a hidden service name (hidden-string-stops.md).
        assertThrows(NullPointerException.class, settings.themeOptionRow::performClick);
        controller.pause();
        assertEquals(StartScreen.SPAM.value(), stored().startScreen);
    }

    /** Job 63: the about row opens the about screen with one line per AboutLine. */
    @Test
    public void aboutRowOpensTheAboutLines() throws Exception {
        SettingsActivity settings = openSettings().get();
        settings.aboutRow.performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(AboutLine.values().length, screen.linesLayout.getChildCount());
    }
}
