/*
 * Binds a CallService that holds one dialing call, then rings three numbers while it is active so
 * they are logged as missed and a missed-call notification with three actions is posted. Each test
 * opens the activity that one action's PendingIntent names. It then checks the effects: a call
 * placed or an intent opened for the latest caller, the notification removed, and the screen
 * finishing.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.TelecomManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.service.CallHost;
import org.renvotra.antinuisance.service.CallService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.db.CacheQuery;
import app.sms2.SmsAppUtils;
import model.CallLogEntry;
import query.CallLogQuery;
import testsupport.AppHost;

/** Job 56: the missed-call notification's call-back and message actions (CallBackActivity, SendMessageFromNotificationActivity). */
@RunWith(RobolectricTestRunner.class)
public class CallBackJobsTest {

    /**
     * Both fields are filled again in setUp before each test.
     */
    private NotificationManager notifications;
    private Notification missedNotice;

    /** During an active call, +15550241, +15550242 and again +15550241 ring and are logged as missed. */
    @Before
    public void setUp() throws Exception {
        CallHost.freshProcess();
        AppHost.grantEverything();
        SmsAppUtils.initialize(AppHost.app());
        CallService service = CallHost.bindCallService();
        notifications = AppHost.app().getSystemService(NotificationManager.class);
        // This dialing call is added first so that the later rings arrive while a call is active.
        Call active = CallHost.call("+15550240", Call.STATE_DIALING, CallHost.commands());
        shadowOf(service).addCall(active);
        service.onCallAdded(active);
        for (String number : new String[]{"+15550241", "+15550242", "+15550241"}) {
            // Advancing the main looper by one second before each ring makes each ring later than
            // the one before, so the third ring, +15550241, is the latest caller.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            CallHost.ring(service, number);
        }
        // Of the three actions, the tests use index 0 for call back and index 2 for message.
        missedNotice = shadowOf(notifications).getNotification(345767);
        assertEquals(3, missedNotice.actions.length);
    }

    /** The user taps the action: the system opens the activity its PendingIntent names. */
    private static <T extends android.app.Activity> T tap(Notification notification, int index, Class<T> screen) {
        // The component is checked before the activity is built, so a wrong target fails here;
        // only create() is run.
        Intent intent = shadowOf(notification.actions[index].actionIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    /**
     * Is true only when every logged entry for the number has synced set; a number with no entries
     * also yields true.
     */
    private static boolean synced(String number) {
        CallLogQuery query = new CallLogQuery();
        query.number = number;
        boolean all = true;
        for (CallLogEntry entry : CacheQuery.getInstance().selectRecords(query)) all &= entry.synced;
        return all;
    }

    @Test
    public void callBackPlacesTheCallToTheLatestCallerAndMarksItsCallsSeen() {
        CallBackActivity screen = tap(missedNotice, 0, CallBackActivity.class);

        TelecomManager telecom = AppHost.app().getSystemService(TelecomManager.class);
        // getOnlyOutgoingCall expects exactly one placed call; the scheme-specific part of its
        // address is the dialed number.
        assertEquals("+15550241", shadowOf(telecom).getOnlyOutgoingCall().address.getSchemeSpecificPart());
        // Both calls from +15550241 are marked, while +15550242 stays unmarked.
        assertTrue(synced("+15550241"));
        assertFalse(synced("+15550242"));
        assertNull(shadowOf(notifications).getNotification(345767));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void messageOpensAnIntentForTheLatestCaller() {
        SendMessageFromNotificationActivity screen = tap(missedNotice, 2, SendMessageFromNotificationActivity.class);

        // The intent's action and URI prefix are hidden strings (SendMessageFromNotificationActivity:49-51).
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The opened intent's data must end with the latest caller's number.
        assertTrue(opened.getData().toString().endsWith("+15550241"));
        assertNull(shadowOf(notifications).getNotification(345767));
        assertTrue(screen.isFinishing());
    }
}
