/*
 * Follows a pending MMS through a refused send and a resend. The test sends it through
 * MessageNotificationReceiver's send action and reads the outgoing PDU file from the shadow
 * SmsManager. It then fires the send's PendingIntent with a hand-built send-conf, and checks the
 * stored status, the removed PDU file and the SendingFailedActivity that starts. Last it opens
 * that screen from the started intent and presses its positive button to resend; a second test
 * shows that an accepted send-conf finishes the message with no screen.
 */
package org.renvotra.antinuisance.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.MessageHost;
import org.renvotra.antinuisance.activity.SendingFailedActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import app.db.BlobStore;
import app.db.MessageRepository;
import app.resources.ResourceIdsType6;
import model.Attachment;
import model.Message;
import query.MessageFilter;
import strings.StringDecoder;
import theme.CallState;

/** Job 45's failure path: an MMS the carrier refuses opens the failure screen, whose resend sends it again. */
@RunWith(RobolectricTestRunner.class)
public class SendFailureJobsTest {

    /**
     * The application from MessageHost.start, used as the context for intents and shadow lookups.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    /** A pending outgoing MMS: text and a picture stored as its attachment. */
    static Message pendingMms(String address, String body) {
        // Both pending messages of a test share thread 31.
        Message m = new Message();
        m.threadId = 31;
        m.address = address;
        m.body = body;
        // Type, kind and status are stored as the values of enums, here outgoing, MMS and pending.
        m.type = theme.StarFilter.OUTGOING.value();
        m.kind = theme.ReadFilter.MMS.value();
        m.status = CallState.PENDING.value();
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
        Attachment a = new Attachment();
        // The attachment is tied to m.id, so the message insert above has to assign the id first.
        a.messageId = m.id;
        a.data = new byte[]{1, 2, 3, 4};
        a.mimeType = "image/png";
        a.fileName = "p.png";
        BlobStore.getInstance().saveBlob(a);
        return m;
    }

    /** m-send-conf with the given response status (0x80 ok, others refused). */
    static byte[] sendConf(int status) {
        // Fixed bytes: message type, transaction id "T1", version, response status, then message
        // id "m1". Only the tenth byte varies; sendConf(0x81) puts 0x81 there.
        return new byte[]{(byte) 0x8C, (byte) 0x81, (byte) 0x98, 'T', '1', 0, (byte) 0x8D, (byte) 0x92,
                (byte) 0x92, (byte) status, (byte) 0x8B, 'm', '1', 0};
    }

    static Message load(long id) {
        MessageFilter q = new MessageFilter();
        q.id = id;
        // iterator().next() throws if no row has this id, so a missing message fails the test.
        return MessageRepository.getInstance().query(q).iterator().next();
    }

    /**
     * The message notification's "send" action sends a pending MMS; the carrier answers with a refusing
     * send-conf (0x81): the message is failed and the failure screen names the recipient and the code; resend
     * sends the MMS again and closes the screen.
     */
    @Test
    public void refusedMmsOpensFailureScreenAndResendSendsAgain() throws Exception {
        // A second pending MMS sits in the same thread, so the assert on the PDU text shows only
        // the message named in the intent was sent.
        pendingMms("5550031", "photo one");
        Message m = pendingMms("5550032", "photo two");
        // The extras carry the message id and a second integer, 5, all under keys produced by
        // StringDecoder.
        Intent send = new Intent(app, MessageNotificationReceiver.class).setAction(StringDecoder.decode(-395128666515449L))
                .putExtra(StringDecoder.decode(-395274695403513L), m.id).putExtra(StringDecoder.decode(-395296170239993L), 5);
        // After sending, the "sent" notice stops at the hidden notification service name (MessageNotificationReceiver:93).
        assertThrows(NullPointerException.class, () -> new MessageNotificationReceiver().onReceive(app, send));
        // The shadow keeps the last sendMultimediaMessage call; its content URI points at the PDU
        // file written for it.
        ShadowSmsManager.SendMultimediaMessageParams mms = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams();
        File pduFile = new File(mms.getContentUri().getPath());
        // ISO_8859_1 maps each byte to one character, so the body text is found if it is stored in
        // the file as single-byte characters.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pduFile.toPath()), StandardCharsets.ISO_8859_1).contains("photo two"));

        // Stands in for the carrier: the send's PendingIntent is fired with RESULT_OK and the
        // send-conf bytes in EXTRA_MMS_DATA.
        mms.getSentIntent().send(app, Activity.RESULT_OK, new Intent().putExtra(SmsManager.EXTRA_MMS_DATA, sendConf(0x81)));
        // Runs the work the result posts to the main looper before the status is read.
        ShadowLooper.idleMainLooper();
        assertEquals(CallState.FAILED.value(), load(m.id).status);
        // After the result arrives the PDU file is gone and the failure screen has been started.
        assertFalse(pduFile.exists());
        Intent failed = shadowOf(app).getNextStartedActivity();
        assertEquals(SendingFailedActivity.class.getName(), failed.getComponent().getClassName());

        // The screen is built from the started intent so it gets that intent's extras.
        ActivityController<SendingFailedActivity> screen = Robolectric.buildActivity(SendingFailedActivity.class, failed).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        String title = ((TextView) d.findViewById(ResourceIdsType6.title)).getText().toString();
        // The code shows in decimal: String.valueOf(0x81) is "129".
        assertTrue(title, title.contains("5550032") && title.contains(String.valueOf(0x81)));
        assertEquals("photo two", ((TextView) d.findViewById(ResourceIdsType6.message)).getText().toString());
        // Cleared so that the non-null check after the click can only come from a new send.
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        d.findViewById(ResourceIdsType6.positive_button).performClick();
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        // Right after the click the message is sending; the screen is only seen finishing after
        // the main looper runs.
        assertEquals(CallState.SENDING.value(), load(m.id).status);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }

    /** An accepted MMS (send-conf 0x80) is complete and opens no failure screen. */
    @Test
    public void acceptedMmsIsCompleteWithoutFailureScreen() throws Exception {
        Message m = pendingMms("5550033", "photo three");
        Intent send = new Intent(app, MessageNotificationReceiver.class).setAction(StringDecoder.decode(-395128666515449L))
                .putExtra(StringDecoder.decode(-395274695403513L), m.id);
        // The send itself completes before the exception, so the shadow below holds its
        // parameters.
        assertThrows(NullPointerException.class, () -> new MessageNotificationReceiver().onReceive(app, send));
        shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams().getSentIntent()
                .send(app, Activity.RESULT_OK, new Intent().putExtra(SmsManager.EXTRA_MMS_DATA, sendConf(0x80)));
        ShadowLooper.idleMainLooper();
        assertEquals(CallState.COMPLETE.value(), load(m.id).status);
        // No activity is started when the carrier accepts the MMS.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
