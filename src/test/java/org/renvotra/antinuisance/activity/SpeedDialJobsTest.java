package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.db.CallLogRepository;
import app.db.ContactRepository;
import model.Contact;
import model.ContactRecord;
import query.ContactFilter;

/** Job 53: the speed-dial keys, opened from the settings hub's speed-dial row. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialJobsTest {

    /** A contact of the app's store assigned to a key, as SpeedDialAdapter.assignContact stores it. */
    private static void assign(String slot, String name, String number) {
        Contact contact = new Contact();
        contact.name = name;
        contact.number = number;
        CallLogRepository.getInstance().insert(contact);
        ContactRecord record = new ContactRecord();
        record.slot = slot;
        record.number = number;
        record.contact = contact;
        ContactRepository.getInstance().insert(record);
    }

    @Test
    public void settingsRowOpensTheKeysWithTheirAssignedContacts() throws Exception {
        StartHost.afterFirstRun();
        assign("2", "Ann", "+15550532");
        assign("5", "Bob", "+15550535");
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();

        settings.speedDialRow.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(SpeedDialActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SpeedDialActivity> controller = Robolectric.buildActivity(SpeedDialActivity.class, open).create();

        List<?> keys = controller.get().adapter.getItems();
        assertEquals(9, keys.size());
        ContactRecord two = (ContactRecord) keys.get(1), five = (ContactRecord) keys.get(4), one = (ContactRecord) keys.get(0);
        assertEquals("+15550532", two.number);
        assertEquals("Ann", two.contact.name);
        assertEquals("Bob", five.contact.name);
        assertEquals("1", one.slot);
        assertNull(one.number);
        // The rows cannot be laid out: SpeedDialAdapter:291 inflates with the LayoutInflater that
        // SelectableAdapter looks up under a hidden name (null), so no key can be tapped to assign a contact.
        Throwable stop = assertThrows(NullPointerException.class, () -> controller.start().resume().visible());
        assertEquals("SpeedDialAdapter.java:291", ScreensInflationTest.stop(stop));
    }

    /**
     * The dialer's long press (DialActivity.dialContactFromView) looks a key up by its label: a key finds only its
     * own assignment, and an unassigned key finds none (the dialer then opens SpeedDialActivity).
     */
    @Test
    public void keyLookupFindsOnlyThatKeysAssignment() throws Exception {
        StartHost.afterFirstRun();
        assign("3", "Cid", "+15550533");
        assign("7", "Dee", "+15550537");
        ContactFilter key = new ContactFilter();
        key.name = "7";
        assertEquals(List.of("+15550537"), ContactRepository.getInstance().selectRecords(key).stream().map(r -> r.number).toList());
        key.name = "4";
        assertTrue(ContactRepository.getInstance().selectRecords(key).isEmpty());
    }
}
