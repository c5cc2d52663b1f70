/*
 * Robolectric tests that bind the app's CallService afresh for each test and place an outgoing
 * call, so one call is active. They then ring further calls or deliver notification action
 * intents. Each test checks three things: the telecom commands that CallHost's proxy adapter
 * records, the missed-call records read from CacheQuery, and the notifications posted under ids 77
 * and 345767. CallActivity.activeCalls is static, so CallHost.freshProcess clears it before each
 * test.
 */
package org.renvotra.antinuisance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.CallActivity;
import org.renvotra.antinuisance.receiver.CallReceiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.db.CacheQuery;
import app.sms2.SmsAppUtils;
import model.CallLogEntry;
import query.CallLogQuery;
import testsupport.AppHost;
import testsupport.Work;
import theme.CallType;

/** Jobs 2, 54 and 56: a second call during an active one, the in-call controls, the missed-call notification and its mark-seen action (call back and message: activity.CallBackJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class CallInCallJobsTest {

    private CallService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        CallHost.freshProcess();
        AppHost.grantEverything();
        SmsAppUtils.initialize(AppHost.app());
        service = CallHost.bindCallService();
        notifications = AppHost.app().getSystemService(NotificationManager.class);
    }

    /** An outgoing call the user placed: the service shows the call screen and tracks the call. */
    private Call outgoingCall(String number, List<String> commands) {
        // The call is listed in the shadow service first and then handed to onCallAdded, as
        // CallHost.ring does; idling the main looper runs what onCallAdded posted, such as the
        // CallActivity start that the first test expects.
        Call call = CallHost.call(number, Call.STATE_DIALING, commands);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        ShadowLooper.idleMainLooper();
        return call;
    }

    /**
     * Selects call log records whose type is the MISSED value; they are copied into a list so
     * tests can index them, though their order is not fixed.
     */
    private static List<CallLogEntry> missed() {
        CallLogQuery query = new CallLogQuery();
        query.type = CallType.MISSED.value();
        return new ArrayList<>(CacheQuery.getInstance().selectRecords(query));
    }

    /**
     * Reads the Intent saved inside a notification action's PendingIntent, so a test can hand it
     * straight to CallReceiver instead of firing the PendingIntent.
     */
    private static Intent actionIntent(Notification notification, int index) {
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    @Test
    public void secondCallDuringActiveCallIsRejectedAndLoggedAsMissed() {
        outgoingCall("+15550200", CallHost.commands());
        assertEquals(CallActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        // With this one call tracked as active, each later ring counts as a second call.
        assertEquals(1, CallActivity.activeCalls.size());

        // Each second call gets exactly one command, disconnectCall, and no answerCall.
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "+15550201"));
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "+15550202"));

        List<CallLogEntry> missed = missed();
        assertEquals(2, missed.size());
        // The two records may come back in either order, so both numbers are checked together as a
        // set.
        assertTrue(List.of(missed.get(0).number, missed.get(1).number).containsAll(List.of("+15550201", "+15550202")));
        assertEquals("sim1", missed.get(0).accountId);
        Notification missedNotice = shadowOf(notifications).getNotification(345767);
        assertNotNull(missedNotice);
        assertEquals(3, missedNotice.actions.length);
    }

    @Test
    public void inCallNotificationEndActionDisconnectsTheCall() {
        List<String> commands = CallHost.commands();
        outgoingCall("+15550210", commands);
        // The outgoing call is the only tracked call, so the single key in activeCalls is its id.
        int callId = CallActivity.activeCalls.keySet().iterator().next();

        CallActivity.showCallNotification(77, CallType.OUTGOING, new java.util.Date(), 0, false, callId);
        Notification ongoing = shadowOf(notifications).getNotification(77);
        assertEquals(3, ongoing.actions.length);

        // Action 2 of the ongoing notification is the end action: its intent disconnects only this
        // call and cancels notification 77.
        new CallReceiver().onReceive(AppHost.app(), actionIntent(ongoing, 2));

        assertEquals(List.of("disconnectCall"), commands);
        assertNull(shadowOf(notifications).getNotification(77));
    }

    @Test
    public void missedCallNotificationMarkSeenMarksTheCallsSyncedAndClearsIt() {
        // The second ring is rejected, which stores a missed record and posts notification 345767.
        outgoingCall("+15550220", CallHost.commands());
        CallHost.ring(service, "+15550221");
        Notification missedNotice = shadowOf(notifications).getNotification(345767);

        // Action 1 of the missed-call notification marks the missed record synced and cancels the
        // notification.
        new CallReceiver().onReceive(AppHost.app(), actionIntent(missedNotice, 1));

        assertTrue(missed().get(0).synced);
        assertNull(shadowOf(notifications).getNotification(345767));
    }

    /** The system asks the default dialer to show its missed calls again: the manifest hands it to MissedCallNotificationReceiver. */
    @Test
    public void systemMissedCallsBroadcastShowsTheNotificationAgain() throws Exception {
        outgoingCall("+15550230", CallHost.commands());
        CallHost.ring(service, "+15550231");
        // Clearing every notification first means the final assertion passes only if the broadcast
        // posts notification 345767 again.
        notifications.cancelAll();

        AppHost.app().sendBroadcast(new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)
                .setPackage(AppHost.app().getPackageName()));
        // settle waits for both the SmsAppUtils executor and the main looper, because the
        // receiver's work may run in the background before it posts.
        Work.settle();

        assertNotNull(shadowOf(notifications).getNotification(345767));
    }

}
