package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.service.AntiNuisanceService;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.db.RecordStore;
import model.BlockEntry;
import model.BlockTemplate;
import strings.StringDecoder;
import testsupport.AppHost;
import testsupport.Work;

/** Jobs 77 (first run: permissions screen, database initialisation) and 78 (boot initialisation). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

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

    static Set<String> blockedNumbers() {
        Set<String> numbers = new HashSet<>();
        for (BlockEntry entry : CallState.getEntryMap().values()) {
            numbers.add(entry.number);
        }
        return numbers;
    }

    /** Job 77, database initialisation: the stored block list and whitelist are loaded, then the next step runs. */
    @Test
    public void databaseInitialisationLoadsTheStoredListsThenContinues() throws Exception {
        StartHost.afterFirstRun();
        storeLists();
        CallState.getEntryMap().clear();
        CallState.getSessionMap().clear();
        AboutActivity screen = StartHost.open(AboutActivity.class).get();
        AtomicBoolean next = new AtomicBoolean();
        PermissionsScreenActivity.initDatabaseThen(() -> next.set(true), screen);
        Work.settle();
        assertTrue(next.get());
        assertEquals(Set.of("+15550001111", "+15550002222"), blockedNumbers());
        assertEquals(1, CallState.getSessionMap().size());
    }

    /** The permissions screen opens from any screen while a permission the app needs is denied, even after the first run. */
    @Test
    public void deniedPermissionReopensThePermissionsScreen() throws Exception {
        StartHost.afterFirstRun();
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AboutActivity screen = StartHost.open(AboutActivity.class).get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionsScreenActivity.class.getName(), next.getComponent().getClassName());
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
            CallState.setSettings(null);
            CallState.getEntryMap().clear();
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            StartHost.idle();
            assertTrue(action, CallState.isInitialized());
            assertEquals(Set.of("+15550001111", "+15550002222"), blockedNumbers());
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(AntiNuisanceService.class.getName(), service.getComponent().getClassName());
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(StringDecoder.decode(-394883853379577L), true));
    }
}
