/*
 * Inserts three call-log entries for two numbers into the cache, opens the call-log selection
 * activity, and reads its adapter's size once background work has settled.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;

import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.Work;

import app.db.CacheQuery;
import app.resources.ResourceIdsType6;
import model.CallLogEntry;

/**
 * Job 13: the call-log picker lists each number of the call log once. Ticking rows and saving cannot
 * run here: rows are never made (SelectableAdapter:110, hidden inflater service name).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockFromListsJobsTest {

    @Before
    public void setUp() throws Exception {
        BlockTestHost.freshProcess();
    }

    private static void call(String number, long minutesAgo) {
        CallLogEntry e = new CallLogEntry();
        e.number = number;
        // The entry is dated minutesAgo before now; for example, 30 gives now minus 1,800,000 ms.
        e.date = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
        CacheQuery.getInstance().insert(e);
    }

    @Test
    public void callLogPickerListsEachNumberOnce() throws Exception {
        call("+15550001111", 30);
        call("+15550002222", 20);
        // The repeated number is also the newest entry, so a list without merging would hold 3
        // items rather than 2.
        call("+15550001111", 10);
        CallLogSelectionActivity a = Robolectric.buildActivity(CallLogSelectionActivity.class).create().start().resume().get();
        RecyclerView list = a.findViewById(ResourceIdsType6.recycler_view);
        // The adapter is counted only after Work.settle, which lets work queued while the activity
        // started run first.
        Work.settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
