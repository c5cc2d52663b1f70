package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.provider.MmsFileProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

import app.db.CallLogRepository;
import app.resources.StringRes;
import app.db.MessageRepository;
import db.PendingMmsRepository;
import model.Contact;
import model.Message;
import model.PendingMms;
import query.MessageFilter;
import strings.StringDecoder;

/** Jobs 47 (the notification's MMS download action) and 50 (the download into MmsFileProvider and its result). */
@RunWith(RobolectricTestRunner.class)
public class MmsDownloadActionJobsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
        // A phone: the download action first checks for telephony.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** An incoming MMS not yet fetched: the message (provider id messageId) and the MMS notification's pending record. */
    static Message pendingMms(long messageId, String location) {
        Message m = new Message();
        m.threadId = 21;
        m.messageId = messageId;
        m.address = "5550021";
        m.contact = new Contact();
        m.contact.number = "5550021";
        CallLogRepository.getInstance().insert(m.contact);
        m.type = theme.StarFilter.INCOMING.value();
        m.kind = theme.ReadFilter.MMS.value();
        m.status = theme.CallState.PENDING.value();
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
        if (location != null) {
            PendingMms p = new PendingMms();
            p.messageId = m.id;
            p.status = theme.CallState.PENDING.value();
            p.contentLocation = location;
            p.transactionId = "T" + messageId;
            PendingMmsRepository.getInstance().insert(p);
        }
        return m;
    }

    static Message load(long id) {
        MessageFilter q = new MessageFilter();
        q.id = id;
        return MessageRepository.getInstance().query(q).iterator().next();
    }

    /** The notification's "download" action, as its PendingIntent starts the screen. */
    static Intent downloadAction(long messageId) {
        return new Intent(StringDecoder.decode(-427581439404025L))
                .putExtra(StringDecoder.decode(-427800482736121L), messageId)
                .putExtra(StringDecoder.decode(-427821957572601L), 21L)
                .putExtra(StringDecoder.decode(-427843432409081L), 7);
    }

    /**
     * The download action asks the platform to fetch the MMS from its content location into a cache file served
     * by MmsFileProvider; then the screen stops when it swaps the notification (MessageNotificationReceiver
     * .dismissNotification: the notification manager's name is hidden).
     */
    @Test
    public void downloadActionFetchesMmsIntoProviderFile() {
        pendingMms(901, "http://mmsc.example/a1");
        pendingMms(902, "http://mmsc.example/b2");
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(MessageNotificationActivity.class, downloadAction(902)).setup());
        ShadowSmsManager.DownloadMultimediaMessageParams p = shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        assertEquals("http://mmsc.example/b2", p.getLocationUrl());
        assertEquals(MmsFileProvider.class.getName(), p.getContentUri().getAuthority());
        assertEquals(app.getCacheDir().getAbsolutePath(), new File(p.getContentUri().getPath()).getParent());
    }

    /** On a device without SMS the action opens the message screen with the "unsupported" text, which closes with its dialog. */
    @Test
    public void downloadActionWithoutSmsOpensTheUnsupportedMessageScreen() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        MessageNotificationActivity a = Robolectric.buildActivity(MessageNotificationActivity.class, downloadAction(905)).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageScreenActivity.class.getName(), next.getComponent().getClassName());
        MessageScreenActivity screen = Robolectric.buildActivity(MessageScreenActivity.class, next).setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(StringRes.sms_unsupported_title), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    /** Without a stored MMS notification there is nothing to fetch: the message is marked failed. */
    @Test
    public void downloadActionWithoutMmsNotificationMarksMessageFailed() {
        Message m = pendingMms(903, null);
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(MessageNotificationActivity.class, downloadAction(903)).setup());
        assertEquals(theme.CallState.FAILED.value(), load(m.id).state);
        assertNull(shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams());
    }

    /** The download action; the MMS service writes the fetched PDU through MmsFileProvider and reports success. */
    File download(long messageId, byte[] pdu) throws Exception {
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(MessageNotificationActivity.class, downloadAction(messageId)).setup());
        ShadowSmsManager.DownloadMultimediaMessageParams p = shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        MmsFileProvider provider = Robolectric.setupContentProvider(MmsFileProvider.class, MmsFileProvider.class.getName());
        // (The descriptor is left open: closing one needs JDK internals Robolectric cannot reach here.)
        ParcelFileDescriptor fd = provider.openFile(p.getContentUri(), "w");
        new FileOutputStream(fd.getFileDescriptor()).write(pdu);
        p.getDownloadedIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return new File(p.getContentUri().getPath());
    }

    /**
     * MmsDownloadReceiver reads the file, finds the pending record by this sender's transaction id and stores the
     * message as downloaded; then the new-message notification stops (SmsNotifier:774, hidden AudioManager name).
     */
    @Test
    public void downloadedMmsResultStoresMessage() throws Exception {
        Message m = pendingMms(904, "http://mmsc.example/c3");
        File downloaded = download(904, new byte[] {(byte) 0x8C, (byte) 0x84, (byte) 0x98, 'T', '9', 0});
        assertEquals(theme.CallState.DOWNLOADED.value(), load(m.id).status);
        query.PendingMmsQuery q = new query.PendingMmsQuery();
        q.messageId = m.id;
        assertEquals(theme.CallState.DOWNLOADED.value(), PendingMmsRepository.getInstance().find(q).iterator().next().status);
        assertFalse(downloaded.exists());
    }

    /**
     * A downloaded MMS to several people goes to their group thread, which gets no new-message notification: the
     * receiver goes on to acknowledge the retrieval, which stops at its hidden charset name (MmsReceiver:123).
     */
    @Test
    public void downloadedGroupMmsIsTakenAsAGroup() throws Exception {
        Message m = pendingMms(906, "http://mmsc.example/d4");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            download(906, new byte[] {(byte) 0x8C, (byte) 0x84, (byte) 0x98, 'T', '9', 0, (byte) 0x89, 9, (byte) 0x80,
                    '5', '5', '5', '0', '0', '2', '1', 0, (byte) 0x97, '5', '5', '5', '0', '0', '2', '2', 0,
                    (byte) 0x97, '5', '5', '5', '0', '0', '2', '3', 0});
        } finally {
            System.setErr(err);
        }
        assertNotEquals(21, load(m.id).threadId);
        assertTrue(log.toString(), log.toString().contains("at app.call.MmsReceiver.buildPdu"));
        assertFalse(log.toString().contains("at app.call.SmsNotifier.showNotifications"));
    }

    /** MmsFileProvider serves only files directly in the app's cache directory. */
    @Test
    public void providerRefusesFilesOutsideCache() {
        MmsFileProvider provider = Robolectric.setupContentProvider(MmsFileProvider.class, MmsFileProvider.class.getName());
        Uri outside = new Uri.Builder().scheme("content").authority(MmsFileProvider.class.getName())
                .path(new File(app.getFilesDir(), "x.pdu").getAbsolutePath()).build();
        Uri escape = new Uri.Builder().scheme("content").authority(MmsFileProvider.class.getName())
                .path(app.getCacheDir().getAbsolutePath() + "/../files/y.pdu").build();
        assertThrows(FileNotFoundException.class, () -> provider.openFile(outside, "w"));
        assertThrows(FileNotFoundException.class, () -> provider.openFile(escape, "r"));
    }
}
