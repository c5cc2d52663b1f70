package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.db.FolderStore;
import app.resources.IdRes;
import db.CallDao;
import model.Contact;
import model.FolderItem;
import model.Message;
import query.CallFilter;
import query.FilterSettings;
import theme.CallState;
import theme.StarFilter;

/** Jobs 35 (conversation list by folder and search), 39/40 (attachment picker) and 41 (message bubbles). */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    static Contact contact(String number) {
        Contact c = new Contact();
        c.number = number;
        CallLogRepository.getInstance().save(c);
        return c;
    }

    static Message message(Contact c, String body, Long folderId, long time) {
        Message m = new Message();
        m.threadId = c.id;
        m.contactId = c.id;
        m.address = c.number;
        m.body = body;
        m.folderId = folderId;
        m.date = new Date(time);
        MessageRepository.getInstance().insert(m);
        return m;
    }

    /** The list query as MainActivity.reloadMessagesInBackground sets it up, for the top level or one folder. */
    static List<String> listed(Long folderId, String search) {
        FilterSettings f = new FilterSettings();
        f.callFilter = new CallFilter();
        f.callFilter.inFolder = folderId == null ? Boolean.FALSE : null;
        f.hidden = Boolean.FALSE;
        f.groupByThread = true;
        f.threadId = folderId == null ? -700000L : folderId;
        f.searchText = search;
        List<String> bodies = new ArrayList<>();
        for (Message m : CallDao.getInstance().query(f)) bodies.add(m.body);
        return bodies;
    }

    /**
     * Job 35's rules: the top level lists the latest message of each thread not filed in a folder, newest first;
     * an opened folder lists its own threads; the search text narrows by body or number.
     */
    @Test
    public void listShowsUnfiledThreadsAtTopAndFiledOnesInTheirFolder() {
        FolderItem work = new FolderItem();
        work.name = "Work";
        FolderStore.getInstance().insert(work);
        Contact ann = contact("5550041");
        message(ann, "hi", null, 1000);
        message(ann, "see you at six", null, 4000);
        message(contact("5550042"), "invoice sent", null, 3000);
        message(contact("5550043"), "meeting moved", work.id, 2000);
        assertEquals(List.of("see you at six", "invoice sent"), listed(null, null));
        assertEquals(List.of("meeting moved"), listed(work.id, null));
        assertEquals(List.of("invoice sent"), listed(null, "invoice"));
        assertEquals(List.of("see you at six"), listed(null, "5550041"));
    }

    /**
     * Job 35: opening a folder puts the header in folder mode, with the folder's icon and name. MainActivity stops at
     * :2271 after its views are set up, before its lists get their layout managers: the scroll to the top stops.
     */
    @Test
    public void openingFolderSwitchesHeaderToIt() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        assertThrows(IllegalArgumentException.class, c::create);
        MainActivity main = c.get();
        FolderItem work = new FolderItem();
        work.name = "Work";
        FolderStore.getInstance().insert(work);
        NullPointerException stop = assertThrows(NullPointerException.class, () -> main.openConversation(work));
        assertEquals(stop.toString(), "MainActivity.java:1478", ScreensInflationTest.stop(stop));
        assertEquals(View.VISIBLE, main.folderButton.getVisibility());
        assertEquals("Work", main.headerText.getText().toString());
    }

    /**
     * Job 41: the thread's messages reach the bubble list's adapter, but building a bubble stops: the adapter's
     * LayoutInflater comes from getSystemService(hidden name) (SelectableAdapter:110), so no bubble and none
     * of its actions (copy, forward, resend, send now, archive, delete, move, info, attachment) can be reached.
     */
    @Test
    public void bubblesStopAtHiddenInflater() throws Exception {
        Contact bob = contact("5550044");
        for (String body : new String[]{"not sent", "later"}) {
            Message m = message(bob, body, null, System.currentTimeMillis());
            m.type = StarFilter.OUTGOING.value();
            m.status = (body.equals("later") ? CallState.SCHEDULED : CallState.FAILED).value();
            MessageRepository.getInstance().update(m);
        }
        SendMessageActivity link = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550044"))).setup().get();
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(link).getNextStartedActivity());
        ConversationActivity a = c.get();
        // The list loads on the app's executor and is handed to the screen, which lays out its rows.
        NullPointerException e = null;
        try {
            c.setup();
        } catch (NullPointerException stop) {
            e = stop;
        }
        for (int i = 0; i < 100 && e == null; i++) {
            Thread.sleep(20);
            try {
                ShadowLooper.idleMainLooper();
            } catch (NullPointerException stop) {
                e = stop;
            }
        }
        assertNotNull(e);
        assertTrue(e.getMessage(), e.getMessage().contains("inflater"));
        assertEquals(bob.id, a.thread.id);
        assertEquals(2, a.messageAdapter.getItemCount());
    }

    /**
     * Jobs 39/40: the attachment button opens the attachment popup (photo, file, contact via the multi-recipient
     * picker); it stops at getSystemService(hidden name) for the window manager (AttachmentPopup:295).
     */
    @Test
    public void attachmentPopupStopsAtHiddenWindowService() {
        ConversationActivity a = ConversationJobsTest.open("smsto:5550045");
        NullPointerException e = assertThrows(NullPointerException.class, () -> a.findViewById(IdRes.attachmentArrow).performClick());
        assertEquals("show", e.getStackTrace()[0].getMethodName());
        assertEquals(app.dialog.AttachmentPopup.class.getName(), e.getStackTrace()[0].getClassName());
    }
}
