/*
 * Fires ScheduledMessageReceiver directly with a message id and reads what the shadow SmsManager
 * recorded. The store helper writes outgoing messages with a chosen status, and load reads a
 * message back by id. The later tests fire the recorded sent and delivery PendingIntents by hand
 * with a result code, idle the main looper, and check the status the message ends with.
 */
package org.renvotra.antinuisance.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.MessageHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Date;

import app.db.MessageRepository;
import model.Message;
import query.MessageFilter;
import strings.StringDecoder;
import theme.CallState;
import theme.NetworkType;

@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    /**
     * Set in setUp from MessageHost.start and used as the context for every receiver call.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    /**
     * Every message stored here is outgoing in thread 7; the time goes into endDate, not date.
     */
    static Message store(String address, String body, CallState status) {
        Message m = new Message();
        m.threadId = 7;
        m.address = address;
        m.body = body;
        m.status = status.value();
        m.type = theme.StarFilter.OUTGOING.value();
        m.endDate = new Date();
        MessageRepository.getInstance().insert(m);
        return m;
    }

    static Message load(long id) {
        MessageFilter q = new MessageFilter();
        q.id = id;
        // Throws if no row has this id, so a missing message fails the test rather than returning
        // null.
        return MessageRepository.getInstance().query(q).iterator().next();
    }

    /** The alarm of a scheduled message fires: it is sent to each recipient and marked as sending. */
    @Test
    public void scheduledMessageIsSentWhenItsAlarmFires() {
        // The address lists two recipients, comma-separated.
        Message m = store("5550001,5550002", "meet at 8", CallState.SCHEDULED);
        // A second scheduled message whose id is not in the intent; it has to stay scheduled.
        Message other = store("5550003", "later", CallState.SCHEDULED);
        new ScheduledMessageReceiver().onReceive(app, new Intent(app, ScheduledMessageReceiver.class)
                .putExtra(StringDecoder.decode(-115234237769721L), m.id));
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The shadow keeps only the last send; it names the second recipient, "5550002", of the
        // two listed.
        assertEquals("5550002", sent.getDestinationAddress());
        assertEquals("meet at 8", sent.getParts().get(0));
        assertEquals(CallState.SENDING.value(), load(m.id).status);
        assertEquals(CallState.SCHEDULED.value(), load(other.id).status);
    }

    /** The alarm of a scheduled MMS sends it as an MMS, with its attachment. */
    @Test
    public void scheduledMmsIsSentWithItsAttachments() {
        // The pending MMS helper supplies the attachment; the message is switched to scheduled and
        // updated before the alarm fires.
        Message m = SendFailureJobsTest.pendingMms("5550001", "The floor plan");
        m.status = CallState.SCHEDULED.value();
        MessageRepository.getInstance().update(m);
        // The intent has no component; onReceive is called directly, so only the id extra matters.
        new ScheduledMessageReceiver().onReceive(app, new Intent().putExtra(StringDecoder.decode(-115234237769721L), m.id));
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        // An MMS goes through the multimedia call only, with no text send recorded.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    /** A message no longer scheduled (sent now, cancelled) is not sent when the alarm fires. */
    @Test
    public void alarmOfUnscheduledMessageSendsNothing() {
        // Stored already complete, so the alarm finds a message that is no longer scheduled.
        Message m = store("5550001", "sent already", CallState.COMPLETE);
        new ScheduledMessageReceiver().onReceive(app, new Intent().putExtra(StringDecoder.decode(-115234237769721L), m.id));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    /** The radio reports sent, then the network reports delivered: the stored status follows. */
    @Test
    public void sentAndDeliveredReportsUpdateTheMessage() throws Exception {
        Message m = store("5550001", "hello", CallState.SCHEDULED);
        new ScheduledMessageReceiver().onReceive(app, new Intent().putExtra(StringDecoder.decode(-115234237769721L), m.id));
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // "hello" fits one part, so the first sent intent is the only one. Firing it with
        // RESULT_OK moves the message to complete.
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(CallState.COMPLETE.value(), load(m.id).status);
        // The delivery report writes its value, from another enum, to the same status field.
        sent.getDeliveryIntents().get(0).send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkType.DELIVERED.value(), load(m.id).status);
    }

    /** A failed send marks the message failed. */
    @Test
    public void failedSendMarksMessageFailed() throws Exception {
        Message m = store("5550001", "hello", CallState.SCHEDULED);
        new ScheduledMessageReceiver().onReceive(app, new Intent().putExtra(StringDecoder.decode(-115234237769721L), m.id));
        // Any result code other than RESULT_OK here, no service, marks the message failed.
        shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
                .send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        ShadowLooper.idleMainLooper();
        assertEquals(CallState.FAILED.value(), load(m.id).status);
    }
}
