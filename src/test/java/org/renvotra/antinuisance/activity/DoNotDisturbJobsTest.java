/*
 * Drives the do-not-disturb duration screen under Robolectric: each test builds the screen, picks
 * a duration radio button, presses confirm, drains the main looper, then checks the result code,
 * the posted notifications or the last toast. MessageHost.start supplies the application whose
 * NotificationManager and strings the checks read. confirm bundles the pick-and-confirm steps for
 * the preset options; the custom-duration tests repeat them inline because a value must be typed
 * before confirming.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.resources.StringRes;
import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbJobsTest {

    /**
     * Reassigned before every test from MessageHost.start, so notifications() and the string
     * lookups use the current test's application.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * option is the view id of a radio button on the screen; the returned activity lets the caller
     * check its result and whether it is finishing.
     */
    DoNotDisturbModeDurationActivity confirm(int option) {
        DoNotDisturbModeDurationActivity a = Robolectric.buildActivity(DoNotDisturbModeDurationActivity.class).setup().get();
        ((RadioButton) a.findViewById(option)).setChecked(true);
        a.findViewById(ViewIds.confirm_button).performClick();
        // The confirm click may post work to the main looper; idling runs it before the caller
        // asserts on notifications or toasts.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** "Until turned off" starts DND with its notification; the stop action of the notification ends it. */
    @Test
    public void untilTurnedOffStartsDndAndStopEndsIt() throws Exception {
        DoNotDisturbModeDurationActivity a = confirm(ViewIds.until_turned_off_option);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        // The first action of the single notification is taken as its stop action; sending its
        // PendingIntent and idling again lets that action run and cancel the notification.
        shadowOf(notifications()).getAllNotifications().get(0).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** A timed duration sets the end alarm: the AlarmManager is asked for by a hidden name (AppUtils.scheduleAlarm), so it stops there with the generic error. */
    @Test
    public void thirtyMinutesStopsAtHiddenAlarmService() {
        DoNotDisturbModeDurationActivity a = confirm(ViewIds.thirty_minutes_option);
        // Staying open with the generic error toast is what the confirm path shows when it cannot
        // set the end alarm.
        assertFalse(a.isFinishing());
        assertEquals(app.getString(StringRes.genericError), MessageHost.toastText());
    }

    /** A custom duration above 24 hours is refused. */
    @Test
    public void customDurationAboveADayIsRefused() {
        DoNotDisturbModeDurationActivity a = Robolectric.buildActivity(DoNotDisturbModeDurationActivity.class).setup().get();
        ((RadioButton) a.findViewById(ViewIds.custom_option)).setChecked(true);
        ((EditText) a.findViewById(ViewIds.custom_value_input)).setText("25");
        a.findViewById(ViewIds.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(app.getString(StringRes.invalid_duration), MessageHost.toastText());
    }

    /** An hour count whose minutes overflow is refused, not taken as "until turned off". */
    @Test
    public void customDurationOverflowingMinutesIsRefused() {
        DoNotDisturbModeDurationActivity a = Robolectric.buildActivity(DoNotDisturbModeDurationActivity.class).setup().get();
        ((RadioButton) a.findViewById(ViewIds.custom_option)).setChecked(true);
        ((EditText) a.findViewById(ViewIds.custom_value_input)).setText("40000000");
        a.findViewById(ViewIds.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(app.getString(StringRes.invalid_duration), MessageHost.toastText());
    }
}
