/*
 * Covers start-up loading: first-run database initialisation through
 * PermissionsScreenActivity.initDatabaseThen, the redirect to the permissions screen while a
 * permission is denied, and the boot and app-replaced broadcasts. Most tests follow one pattern:
 * StartHost.afterFirstRun prepares the app, storeLists writes two blocked numbers and one allowed
 * number, the in-memory CallState maps are cleared, and the start-up path under test must refill
 * them from the stores. Work.settle and StartHost.idle wait for background work before the
 * assertions. PhoneStore, registered under the sms and mms authorities, feeds the import one
 * received MMS.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.renvotra.antinuisance.service.AntiNuisanceService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.db.RecordStore;
import model.Attachment;
import model.BlockEntry;
import model.BlockTemplate;
import model.Message;
import strings.StringDecoder;
import testsupport.AppHost;
import testsupport.Work;

/** Jobs 77 (first run: permissions screen, database initialisation) and 78 (boot initialisation). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Writes only to the stores, not the in-memory maps; the two blocked and one allowed numbers
     * match the counts the tests later expect.
     */
    static void storeLists() {
        for (String number : new String[] {"+15550001111", "+15550002222"}) {
            BlockEntry entry = new BlockEntry();
            entry.number = number;
            ContactValidator.getInstance().save(entry);
        }
        BlockTemplate allowed = new BlockTemplate();
        allowed.number = "+15550003333";
        ContactBlockStore.getInstance().save(allowed);
    }

    /**
     * Compares by the entries' own numbers as a set, so the checks do not depend on the map's keys
     * or iteration order.
     */
    static Set<String> blockedNumbers() {
        Set<String> numbers = new HashSet<>();
        for (BlockEntry entry : CallState.getBlockedNumbers().values()) {
            numbers.add(entry.number);
        }
        return numbers;
    }

    /** Job 77, database initialisation: the stored block list and whitelist are loaded, then the next step runs. */
    @Test
    public void databaseInitialisationLoadsTheStoredListsThenContinues() throws Exception {
        StartHost.afterFirstRun();
        storeLists();
        // With both maps empty, the later assertions can pass only if initialisation reloads them
        // from the stores.
        CallState.getBlockedNumbers().clear();
        CallState.getAllowedNumbers().clear();
        AboutActivity screen = StartHost.open(AboutActivity.class).get();
        AtomicBoolean next = new AtomicBoolean();
        // The callback sets the flag, so the first assertion shows the continuation ran once
        // loading finished.
        PermissionsScreenActivity.initDatabaseThen(() -> next.set(true), screen);
        Work.settle();
        assertTrue(next.get());
        assertEquals(Set.of("+15550001111", "+15550002222"), blockedNumbers());
        assertEquals(1, CallState.getAllowedNumbers().size());
    }

    /** The permissions screen opens from any screen while a permission the app needs is denied, even after the first run. */
    @Test
    public void deniedPermissionReopensThePermissionsScreen() throws Exception {
        StartHost.afterFirstRun();
        // Denying READ_CONTACTS after the first run must still send the user back to the
        // permissions screen.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AboutActivity screen = StartHost.open(AboutActivity.class).get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionsScreenActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the class name of the screen that was being opened.
        assertEquals(AboutActivity.class.getName(), next.getStringExtra(StringDecoder.decode(-402752233465849L)));
        assertTrue(screen.isFinishing());
    }

    /**
     * Job 78: after boot, and after an update of the app, the receiver loads the settings and the lists of a new
     * process and starts the keep-alive service.
     */
    @Test
    public void bootAndUpdateLoadTheListsAndStartTheKeepAliveService() throws Exception {
        StartHost.afterFirstRun();
        storeLists();
        Application app = AppHost.app();
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // The device restarts, or the app is replaced: a new process with nothing loaded.
            RecordStore.closeDatabase();
            // With settings cleared, isInitialized turning true afterwards can come only from the
            // receiver's loading.
            CallState.setSettings(null);
            CallState.getBlockedNumbers().clear();
            // setPackage limits delivery to this app's own receivers.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            StartHost.idle();
            assertTrue(action, CallState.isInitialized());
            assertEquals(Set.of("+15550001111", "+15550002222"), blockedNumbers());
            // Each call takes the next started service intent, so every action in the loop must
            // start the keep-alive service itself.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(AntiNuisanceService.class.getName(), service.getComponent().getClassName());
        }
        // Read with a default of true, so this passes only if the flag was actually written as
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(StringDecoder.decode(-394883853379577L), true));
    }

    /** Job 77 with an MMS on the phone: the first import copies it, its text part as the body, its picture as an attachment. */
    @Test
    public void databaseInitialisationCopiesThePhonesMms() throws Exception {
        StartHost.afterFirstRun();
        // The same provider class serves both authorities; an sms query falls through every branch
        // of query and returns an empty cursor.
        Robolectric.setupContentProvider(PhoneStore.class, "sms");
        Robolectric.setupContentProvider(PhoneStore.class, "mms");
        // Supplies the bytes read for part 2, the picture row, which the import stores as the
        // attachment data.
        shadowOf(AppHost.app().getContentResolver())
                .registerInputStream(Uri.parse("content://mms/part/2"), new ByteArrayInputStream(new byte[] {1, 2, 3}));
        PermissionsScreenActivity.initDatabaseThen(() -> { }, StartHost.open(AboutActivity.class).get());
        Work.settle();
        Message m = BlockTestHost.rows(Message.class).get(0);
        // The address comes from the addr query and the body from the text/plain part.
        assertEquals("+15550006666:The floor plan", m.address + ":" + m.body);
        Attachment a = BlockTestHost.rows(Attachment.class).get(0);
        // The attachment is tied to the imported message's id, its file name taken from the part's
        // content location and its type from the part's content type.
        assertEquals(m.id + " plan.png image/png", a.messageId + " " + a.fileName + " " + a.mimeType);
        assertArrayEquals(new byte[] {1, 2, 3}, a.data);
    }

    /** The phone's message stores (Telephony): no SMS, one received MMS with a text part and a picture. */
    public static class PhoneStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the caller's projection; MatrixCursor's RowBuilder.add ignores a
            // column outside it, so unrequested values are simply absent.
            MatrixCursor c = new MatrixCursor(projection);
            // The addr and part paths are matched before the authority check, because those URIs
            // also have the mms authority and would otherwise be answered as the message list.
            if (uri.getPath().endsWith("addr")) {
                c.newRow().add(Telephony.Mms.Addr.ADDRESS, "+15550006666");
            } else if (uri.getPath().endsWith("part")) {
                c.newRow().add(Telephony.Mms.Part._ID, 1).add(Telephony.Mms.Part.CONTENT_TYPE, "text/plain")
                        .add(Telephony.Mms.Part.TEXT, "The floor plan");
                c.newRow().add(Telephony.Mms.Part._ID, 2).add(Telephony.Mms.Part.CONTENT_TYPE, "image/png")
                        .add(Telephony.Mms.Part.CONTENT_LOCATION, "plan.png");
            } else if (uri.getAuthority().equals("mms")) {
                // One message, id 5, in the inbox box, so it is imported as received.
                c.newRow().add(Telephony.Mms._ID, 5).add(Telephony.Mms.DATE, 1700000000L)
                        .add(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can register it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The import only reads from the stores, so the write methods change nothing and
            // report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
