/*
 * Sends two MMS notification PDUs to MmsMessageReceiver after clearing the receiver's in-memory
 * settings and blocked numbers. notificationInd and text build the binary PDU, wapPush wraps it in
 * a broadcast intent, and BlockTestHost.deliver sends it ordered and waits for the background
 * work. The test then checks that the settings and block list were reloaded from storage, while
 * the pending-MMS, message and blocked-conversation tables stay empty.
 */
package org.renvotra.antinuisance.receiver;

import static org.junit.Assert.*;
import static org.renvotra.antinuisance.receiver.BlockTestHost.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactValidator;
import model.BlockEntry;
import model.ConversationEntity;
import model.Message;
import model.PendingMms;
import strings.StringDecoder;
import testsupport.AppHost;

/**
 * Job 8: an incoming MMS notification (WAP push) on the MMS receiver. The job runs as far as
 * MmsReceiver:592, where Charset.forName(decode(..)) throws (hidden charset name): the app state is
 * loaded cold, the PDU is parsed, and nothing is stored or downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MmsReceiveJobsTest {

    @Before
    public void setUp() throws Exception {
        // A fresh process per test: no keyword sets in memory, first-run setup done again.
        freshProcess();
    }

    /** m-notification-ind: transaction id, version 1.2, from, content location. */
    private static byte[] notificationInd(String tid, String from, String location) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Header byte and value pairs in the notification's field order: message type, transaction
        // id, version, from, content location.
        o.write(0x8C); o.write(0x82);
        o.write(0x98); text(o, tid);
        o.write(0x8D); o.write(0x92);
        byte[] addr = (from + "/TYPE=PLMN").getBytes(StandardCharsets.US_ASCII);
        // The from field's value length is the address text plus two bytes: the leading 0x80 and
        // the zero that text appends. "+15550001111/TYPE=PLMN" is 22 characters, so 24 is written.
        o.write(0x89); o.write(addr.length + 2); o.write(0x80); text(o, from + "/TYPE=PLMN");
        o.write(0x83); text(o, location);
        return o.toByteArray();
    }

    /**
     * Writes a zero-terminated ASCII string, the form the transaction id, address and location
     * fields use here.
     */
    private static void text(ByteArrayOutputStream o, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        o.write(b, 0, b.length);
        o.write(0);
    }

    private static Intent wapPush(byte[] pdu) {
        // The action and the PDU extra's key are both produced by StringDecoder, not written as
        // literals.
        Intent intent = new Intent(StringDecoder.decode(-22639037835257L));
        intent.setClass(AppHost.app(), MmsMessageReceiver.class);
        // The MIME type is set on the intent along with the action and the explicit receiver
        // class.
        intent.setType("application/vnd.wap.mms-message");
        intent.putExtra(StringDecoder.decode(-23021289924601L), pdu);
        return intent;
    }

    @Test
    public void coldMmsNotificationLoadsStateAndStopsAtHiddenCharset() throws Exception {
        // Message blocking is switched on in the stored settings so that it has to be read back
        // from storage.
        saveSettings(true, false);
        BlockEntry e = new BlockEntry();
        e.name = "Spammer";
        e.number = "+15550001111";
        ContactValidator.getInstance().save(e);
        // Clearing the settings and the blocked-number map in memory makes the receiver start cold
        // and load both itself.
        CallState.setSettings(null);
        CallState.getBlockedNumbers().clear();
        // The first notification comes from the saved blocked number, the second from an unknown
        // one.
        deliver(wapPush(notificationInd("T1", "+15550001111", "http://mmsc.example/m1")));
        deliver(wapPush(notificationInd("T2", "+15550002222", "http://mmsc.example/m2")));
        assertTrue(CallState.isInitialized());
        assertTrue(CallState.getSettings().messageBlockingEnabled);
        // The blocked number is back in the map although it was cleared above, so it came from
        // storage.
        assertTrue(CallState.getBlockedNumbers().containsKey("+15550001111"));
        // Neither notification leaves a pending download, a message or a blocked-log row.
        assertTrue(rows(PendingMms.class).isEmpty());
        assertTrue(rows(Message.class).isEmpty());
        assertTrue(rows(ConversationEntity.class).isEmpty());
    }
}
