/*
 * Drives MoreOptionsActivity's entry dialog through BlockUi: clicking an InfoField row opens the
 * dialog, and BlockUi.enter fills name and value and taps save. The tests then check the entries
 * stored through ContactValidator and the in-memory maps in CallState. A dialog that is no longer
 * showing after save marks an accepted value; one still showing marks a refused value.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.renvotra.antinuisance.activity.BlockUi.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactValidator;
import app.resources.ResourceIdsType6;
import model.BlockEntry;
import query.BlockEntryFilter;
import theme.InfoField;

/** Jobs 16-17: adding block rules by hand, editing and deleting an entry. */
@RunWith(RobolectricTestRunner.class)
public class BlockListJobsTest {

    @Before
    public void setUp() throws Exception {
        BlockTestHost.freshProcess();
    }

    /**
     * Renders each stored entry as name=number in the order the query returns; tests compare
     * against that order as it stands.
     */
    private static List<String> stored() {
        List<String> r = new ArrayList<>();
        for (BlockEntry e : ContactValidator.getInstance().query(new BlockEntryFilter())) r.add(e.name + "=" + e.number);
        return r;
    }

    /**
     * The row click must come first, because BlockUi.enter fills whichever dialog ShadowDialog
     * reports as the latest.
     */
    private static Dialog enter(MoreOptionsActivity a, InfoField row, String name, String value) {
        a.findViewById(row.getViewId()).performClick();
        return BlockUi.enter(name, value);
    }

    @Test
    public void manualNumberAndPatternGoIntoTheBlockList() {
        MoreOptionsActivity a = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
        // A closed dialog means the value was accepted and saved.
        assertFalse(enter(a, InfoField.FIRST, "Telemarketer", "+15550007777").isShowing());
        assertFalse(enter(a, InfoField.FIRST, "Range", "1555888.*").isShowing());
        // Range appears first although it was entered second, so this assertion depends on the
        // order the query returns.
        assertEquals(Arrays.asList("Range=1555888.*", "Telemarketer=+15550007777"), stored());
        // The exact number is keyed in the numbers map, while the ".*" value is kept in the
        // pattern map.
        assertEquals("Telemarketer", CallState.getBlockedNumbers().get("+15550007777").name);
        assertEquals("Range", CallState.getBlockedPatterns().get("1555888.*").name);
    }

    @Test
    public void emptyOrTooShortValuesAreRefused() {
        MoreOptionsActivity a = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
        // An empty, a one-digit and a two-digit value each leave the dialog open; the two-digit
        // case goes through the SECOND row.
        assertTrue(enter(a, InfoField.FIRST, "Empty", "").isShowing());
        assertTrue(enter(a, InfoField.FIRST, "One", "7").isShowing());
        assertTrue(enter(a, InfoField.SECOND, "Two", "12").isShowing());
        // A refused value reaches neither the store nor the CallState cache.
        assertTrue(stored().isEmpty());
        assertTrue(CallState.getBlockedNumbers().isEmpty());
    }
}
