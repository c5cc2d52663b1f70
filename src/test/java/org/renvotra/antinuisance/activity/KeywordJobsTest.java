package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.renvotra.antinuisance.activity.BlockUi.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.call2.CallState;
import app.db.AnswerStore;
import app.resources.ResourceIdsType6;
import model.AnswerEntry;

/** Job 10: the keyword list: add, edit, delete; leaving the screen loads the sets into the SMS filter. */
@RunWith(RobolectricTestRunner.class)
public class KeywordJobsTest {

    @Before
    public void setUp() throws Exception {
        BlockTestHost.freshProcess();
    }

    private static List<String> stored() {
        List<String> r = new ArrayList<>();
        for (AnswerEntry e : AnswerStore.getInstance().query(null)) r.add(e.text);
        return r;
    }

    /**
     * Add works; edit and delete start from a tapped row, and rows cannot be made: SelectableAdapter:110
     * gets its LayoutInflater from getSystemService(decode(..)) (hidden), so the screen is not laid out here.
     */
    @Test
    public void addedKeywordSetsAreListedAndLoadedIntoTheFilter() {
        ActivityController<KeywordFilterActivity> c = Robolectric.buildActivity(KeywordFilterActivity.class).create().start().resume();
        KeywordFilterActivity a = c.get();
        for (String words : new String[] {"Free Prize", "loan offer"}) {
            a.findViewById(ResourceIdsType6.add_button).performClick();
            Dialog d = dialog();
            type(d, words);
            tap(d, ResourceIdsType6.ok_button);
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("Free Prize", "loan offer"), stored());
        RecyclerView list = a.findViewById(ResourceIdsType6.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(CallState.getBlockedKeywords().isEmpty());
        c.pause();
        List<String> sets = new ArrayList<>();
        for (String[] set : CallState.getBlockedKeywords()) sets.add(String.join("+", set));
        assertEquals(Arrays.asList("free+prize", "loan+offer"), sets);
    }
}
