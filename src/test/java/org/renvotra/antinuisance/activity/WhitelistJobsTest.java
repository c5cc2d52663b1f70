/*
 * Drives WhitelistActivity through its add button. Each entry added by hand goes through BlockUi's
 * choose and enter, then the test checks three places: the templates in ContactBlockStore, the
 * allowed-number map in CallState and the list adapter's count. A last add through the call-log
 * option only checks that the picker activity is started for a result.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.renvotra.antinuisance.activity.BlockUi.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactBlockStore;
import resources.IdRes;
import app.resources.StringRes;
import model.BlockTemplate;
import query.ContactBlockQuery;

/** Job 18: the whitelist screen: entries added by hand are stored, cached and listed; other add options open their pickers. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistJobsTest {

    @Before
    public void setUp() throws Exception {
        // BlockTestHost.freshProcess clears the in-memory keyword sets and reruns the first-run
        // setup before each test.
        BlockTestHost.freshProcess();
    }

    @Test
    public void manualEntriesAreAllowedAndListed() {
        // not laid out: rows cannot be made (SelectableAdapter:110, hidden inflater service name)
        WhitelistActivity a = Robolectric.buildActivity(WhitelistActivity.class).create().start().resume().get();
        // Two entries added in this order; the stored list below expects them back in the same
        // order.
        for (String[] e : new String[][] {{"Mum", "+15550001010"}, {"Office", "+15550002020"}}) {
            a.findViewById(IdRes.add_button).performClick();
            choose(a.getString(StringRes.enter_manually));
            // enter returns the entry dialog; it is no longer showing once the entry has been
            // accepted.
            assertFalse(enter(e[0], e[1]).isShowing());
        }
        List<String> stored = new ArrayList<>();
        for (BlockTemplate t : ContactBlockStore.getInstance().query(new ContactBlockQuery())) stored.add(t.name + "=" + t.number);
        assertEquals(Arrays.asList("Mum=+15550001010", "Office=+15550002020"), stored);
        // The allowed-number map is keyed by the number exactly as typed, including its leading
        // plus sign.
        assertTrue(CallState.getAllowedNumbers().containsKey("+15550001010"));
        assertTrue(CallState.getAllowedNumbers().containsKey("+15550002020"));
        // The adapter already holds both entries, although the screen is never laid out.
        assertEquals(2, ((RecyclerView) a.findViewById(IdRes.whitelist_list)).getAdapter().getItemCount());

        a.findViewById(IdRes.add_button).performClick();
        choose(a.getString(StringRes.from_call_log));
        // The call-log option starts its picker for a result, so it is read with
        // getNextStartedActivityForResult.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CallLogSelectionActivity.class.getName(), picker.getComponent().getClassName());
    }
}
