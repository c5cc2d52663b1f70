/*
 * Covers the trash at two levels: opening TrashActivity, which is expected to throw during setup,
 * and the TrashRepository rules behind that screen, driven by messages inserted already flagged as
 * trashed.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.MessageRepository;
import app.db.TrashRepository;
import model.Message;
import query.MessageFilter;
import query.TrashQuery;

@RunWith(RobolectricTestRunner.class)
public class TrashJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    /**
     * The trashed flag is set before the insert, so no move-to-trash call is needed; thread 1 gets
     * the address "5550001".
     */
    static Message message(long threadId, String body, boolean trashed) {
        Message m = new Message();
        m.threadId = threadId;
        m.address = "555000" + threadId;
        m.body = body;
        m.trashed = trashed;
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
        return m;
    }

    /** Opening the trash stops in its list adapter: Color.parseColor of a hidden colour (ConversationListAdapter:113). */
    @Test
    public void trashScreenStopsAtHiddenColour() {
        // One trashed thread is stored first so that the list adapter has a row to build when the
        // screen opens.
        message(1, "old one", true);
        // The exception thrown by setup is passed to ScreensInflationTest.stop, and the location
        // it returns is pinned to the adapter line named here.
        assertEquals("ConversationListAdapter.java:113", ScreensInflationTest.stop(
                assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(TrashActivity.class).setup())));
    }

    /** The trash's rules: it lists the trashed threads at the top level; emptying it deletes them and keeps the rest. */
    @Test
    public void trashListsTrashedThreadsAndEmptyingKeepsTheRest() {
        message(1, "old one", true);
        message(2, "old two", true);
        Message kept = message(3, "keep me", false);
        // Only threads 1 and 2 count; thread 3 was inserted untrashed.
        assertEquals(2, TrashRepository.getInstance().queryItems(new TrashQuery()).size());
        TrashRepository.getInstance().deleteAll();
        List<Message> left = new ArrayList<>(MessageRepository.getInstance().query(new MessageFilter()));
        assertEquals(1, left.size());
        // Comparing ids, not bodies, proves the surviving row is the very message that was
        // inserted unflagged.
        assertEquals(kept.id, left.get(0).id);
        assertEquals(0, TrashRepository.getInstance().queryItems(new TrashQuery()).size());
    }
}
