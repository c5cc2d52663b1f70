package org.renvotra.antinuisance.receiver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.content.Intent;

import app.call2.CallState;
import app.db.BlockingSettingsRepository;
import app.db.RecordStore;
import model.AppSettings;
import strings.StringDecoder;
import testsupport.AppHost;
import testsupport.FirstRun;
import testsupport.Work;

/** Shared setup of the blocking tests: a fresh process, settings, system-made SMS PDUs. */
public final class BlockTestHost {

    private BlockTestHost() {
    }

    /** A new process after the first run (testsupport.FirstRun), with no keyword sets left in memory. */
    public static void freshProcess() throws Exception {
        CallState.getBlockedKeywords().clear();
        FirstRun.start();
    }

    /** The settings row as the settings screens save it. */
    public static void saveSettings(boolean messageBlocking, boolean blockNonContacts) {
        AppSettings s = BlockingSettingsRepository.getInstance().query(null).get(0);
        s.messageBlockingEnabled = messageBlocking;
        s.blockNonContacts = blockNonContacts;
        BlockingSettingsRepository.getInstance().save(s);
    }

    /**
     * An SMS_DELIVER broadcast as the telephony stack sends it to the default SMS app: one 3GPP
     * SMS-DELIVER PDU per body part. The action and the PDU extra are named by the program's own
     * StringDecoder numbers (SmsNotifier:1122 and :444), which stand for the platform's names.
     */
    public static Intent smsDeliver(String from, boolean flash, String... parts) {
        byte[][] pdus = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = deliverPdu(from, parts[i], flash);
        }
        Intent intent = new Intent(StringDecoder.decode(-22462944176121L));
        intent.setClass(AppHost.app(), SmsMessageReceiver.class);
        intent.putExtra(StringDecoder.decode(-29824518121465L), pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** SMS-DELIVER, international originator, UCS-2 user data; class 0 when flash. */
    static byte[] deliverPdu(String from, String body, boolean flash) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        o.write(0x00);
        o.write(0x04);
        o.write(digits.length());
        o.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            o.write(hi << 4 | (digits.charAt(i) - '0'));
        }
        o.write(0x00);
        o.write(flash ? 0x18 : 0x08);
        o.write(new byte[] {0x52, 0x10, 0x01, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** Sends the broadcast ordered, as the system does, and waits for the receiver's background work. */
    public static void deliver(Intent intent) throws InterruptedException {
        AppHost.app().sendOrderedBroadcast(intent, null);
        Work.settle();
    }

    public static <T> List<T> rows(Class<T> type) {
        return RecordStore.select(type, (String) null, null, null, null);
    }
}
