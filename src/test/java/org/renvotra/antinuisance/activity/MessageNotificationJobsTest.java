/*
 * Exercises the notification-driven messaging paths under Robolectric: the new-message
 * notification, a reply typed into a notification, MessageNotificationReceiver's mark-read action
 * and CarrierMessageActivity's flash SMS popup. Each test starts from MessageHost.start, which
 * also clears the send records on the single SmsManager shadow, so the send checks see only the
 * current test. incoming seeds MessageRepository with incoming messages, and all reads every
 * stored message back. The reply tests build the notification's intent by hand, attach the typed
 * text with RemoteInput.addResultsToIntent, launch MessageNotificationActivity and then inspect
 * the SmsManager shadow and the repository.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.core.app.RemoteInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.MessageNotificationReceiver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.call.SmsNotifier;
import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.resources.ResourceIdsType6;
import model.Contact;
import model.Message;
import query.MessageFilter;
import strings.StringDecoder;
import theme.ReadFilter;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationJobsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    /**
     * The message is inserted before it is returned, and callers read m.id after the insert, for
     * the notification, the answered-message extra and the mark-read id list.
     */
    static Message incoming(long threadId, String address, String body) {
        Message m = new Message();
        m.threadId = threadId;
        m.address = address;
        m.body = body;
        m.type = theme.StarFilter.INCOMING.value();
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
        return m;
    }

    static List<Message> all() {
        // Copies the query result into a new list so the tests can call size and stream on it;
        // with one seeded message plus one stored reply it holds 2.
        return new ArrayList<>(MessageRepository.getInstance().query(new MessageFilter()));
    }

    /** New-message notification: it asks getSystemService for the audio manager by a hidden name (SmsNotifier:774), gets null and stops. */
    @Test
    public void newMessageNotificationStopsAtHiddenAudioService() {
        // There are two messages in thread 3, and only the first one's id goes to
        // showNotifications; the test asserts only that the call throws NullPointerException.
        Message m = incoming(3, "5550001", "are you there?");
        incoming(3, "5550001", "call me");
        assertThrows(NullPointerException.class, () -> SmsNotifier.showNotifications(m.id));
    }

    /** A reply typed in the notification goes out as SMS to the thread's contact and is stored. */
    @Test
    public void replyFromNotificationIsSentAndStored() {
        // The contact ties number 5550009 to thread 12, the thread the reply intent names; the
        // assertion below expects that number as the send destination.
        Contact c = new Contact();
        c.number = "5550009";
        c.threadId = 12L;
        CallLogRepository.getInstance().save(c);
        incoming(12, "5550009", "lunch?");
        Intent intent = new Intent(StringDecoder.decode(-427555669600249L))
                .putExtra(StringDecoder.decode(-427632979011577L), 12L);
        Bundle results = new Bundle();
        // One decoded key is used for both the results bundle entry and the RemoteInput, because
        // addResultsToIntent files results under the RemoteInput's key; with different keys the
        // activity would find no reply text.
        results.putCharSequence(StringDecoder.decode(-427654453848057L), "yes, at noon");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(StringDecoder.decode(-427654453848057L)).build()},
                intent, results);
        Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup();
        // Depending on how SmsManager divides the text, a reply goes out as a single text or as
        // multipart, so the destination is read from sms when one was recorded and from parts only
        // when sms is null.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        ShadowSmsManager.TextMultipartParams parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550009", sms != null ? sms.getDestinationAddress() : parts.getDestinationAddress());
        // Two rows: the seeded "lunch?" plus the stored reply in thread 12.
        assertEquals(2, all().size());
        assertTrue(all().stream().anyMatch(m -> "yes, at noon".equals(m.body) && m.threadId == 12));
    }

    /** The reply keeps the message it answers and marks it read; the reply itself is not unread. */
    @Test
    public void replyFromNotificationKeepsTheAnsweredMessageAndMarksItRead() {
        Contact c = new Contact();
        c.number = "5550010";
        c.threadId = 13L;
        CallLogRepository.getInstance().save(c);
        Message received = incoming(13, "5550010", "dinner?");
        // Unlike the previous test, this intent also names the answered message by its id under a
        // third decoded key.
        Intent intent = new Intent(StringDecoder.decode(-427555669600249L))
                .putExtra(StringDecoder.decode(-427632979011577L), 13L)
                .putExtra(StringDecoder.decode(-427675928684537L), received.id);
        Bundle results = new Bundle();
        results.putCharSequence(StringDecoder.decode(-427654453848057L), "sure");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(StringDecoder.decode(-427654453848057L)).build()},
                intent, results);
        Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup();
        assertEquals(2, all().size());
        assertTrue(all().stream().anyMatch(m -> m.id.equals(received.id)));
        // allMatch covers both rows, so the answered message is now read and the reply was stored
        // as read as well.
        assertTrue(all().stream().allMatch(m -> m.read));
    }

    /** A blank reply sends nothing, and the see-through screen closes rather than staying over the user's screen. */
    @Test
    public void blankReplyClosesTheScreen() {
        Intent intent = new Intent(StringDecoder.decode(-427555669600249L))
                .putExtra(StringDecoder.decode(-427632979011577L), 12L);
        Bundle results = new Bundle();
        // The text is whitespace only, which this test expects to count as a blank reply.
        results.putCharSequence(StringDecoder.decode(-427654453848057L), "  ");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(StringDecoder.decode(-427654453848057L)).build()},
                intent, results);
        MessageNotificationActivity a = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        // Null means no single-part send was recorded; it can't be one left over from an earlier
        // test, because MessageHost.start cleared those records.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /** "Mark read" from the notification marks the listed messages read (then the hidden notification service stops it). */
    @Test
    public void markReadActionMarksMessagesRead() {
        Message a = incoming(4, "5550002", "one");
        Message b = incoming(4, "5550002", "two");
        Message c = incoming(5, "5550003", "three");
        // The action lists only a and b; c, in thread 5, is left out, so it is the control.
        Intent intent = new Intent(app, MessageNotificationReceiver.class).setAction(StringDecoder.decode(-395102896711673L))
                .putExtra(StringDecoder.decode(-395231745730553L), new long[]{a.id, b.id});
        // MessageNotificationReceiver.dismissNotification: getSystemService(hidden name) is null.
        assertThrows(NullPointerException.class, () -> new MessageNotificationReceiver().onReceive(app, intent));
        // The read checks run after onReceive has thrown, so a and b must already be marked read
        // before the receiver reaches the step that throws, while c stays unread.
        for (Message m : all()) {
            assertEquals(m.id.equals(c.id) ? false : true, m.read);
            // the read state the new-message notification checks (SmsNotifier:161/224)
            assertEquals(!m.id.equals(c.id), ReadFilter.READ.value().equals(m.readStatus));
        }
    }

    /** A flash SMS pops up with its number and text. */
    @Test
    public void flashSmsPopupShowsNumberAndBody() {
        // The flash SMS intent carries the number, the body and the current time in milliseconds
        // under three decoded keys.
        Intent intent = new Intent(app, CarrierMessageActivity.class)
                .putExtra(StringDecoder.decode(-420713786697721L), "5550004")
                .putExtra(StringDecoder.decode(-420739556501497L), "balance low")
                .putExtra(StringDecoder.decode(-420761031337977L), System.currentTimeMillis());
        Robolectric.buildActivity(CarrierMessageActivity.class, intent).setup();
        // The popup is a Dialog: its title view shows the sender number and its message view shows
        // the body.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("5550004", ((TextView) d.findViewById(ResourceIdsType6.title)).getText().toString());
        assertEquals("balance low", ((TextView) d.findViewById(ResourceIdsType6.message)).getText().toString());
    }
}
