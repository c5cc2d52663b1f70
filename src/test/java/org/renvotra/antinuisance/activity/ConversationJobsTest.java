package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.MessageRepository;
import app.resources.IdRes;
import model.Contact;
import model.Message;
import query.MessageFilter;
import strings.StringDecoder;
import testsupport.Work;
import theme.StarFilter;

@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    /** Opens the thread the way an sms: link does (SendMessageActivity hands over the contact). */
    static ConversationActivity open(String uri) {
        SendMessageActivity link = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse(uri))).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
    }

    @Test
    public void sendsTypedSmsAndStoresIt() {
        ConversationActivity a = open("smsto:5551234");
        ((EditText) a.findViewById(IdRes.conversation_input)).setText("first");
        a.findViewById(IdRes.conversation_send).performClick();
        ((EditText) a.findViewById(IdRes.conversation_input)).setText("second");
        a.findViewById(IdRes.conversation_send).performClick();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("second", sent.getParts().get(0));
        List<Message> stored = new ArrayList<>(MessageRepository.getInstance().query(new MessageFilter()));
        assertEquals(2, stored.size());
    }

    /** Opening a thread reads it: its unread count in the grouped list drops to 0; another thread keeps its own. */
    @Test
    public void openingThreadMarksItRead() throws Exception {
        Contact ann = ConversationListJobsTest.contact("5550051");
        Contact bob = ConversationListJobsTest.contact("5550052");
        for (Contact c : new Contact[]{ann, ann, bob}) {
            Message m = ConversationListJobsTest.message(c, "hello", null, System.currentTimeMillis());
            m.type = StarFilter.INCOMING.value();
            MessageRepository.getInstance().update(m);
        }
        SendMessageActivity link = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550051"))).setup().get();
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(link).getNextStartedActivity());
        // Building a bubble stops at the hidden inflater (SelectableAdapter:110) whenever the loaded list
        // reaches the screen; the screen goes on to resume all the same.
        for (Runnable step : new Runnable[]{c::create, c::start, c::resume}) {
            try {
                step.run();
            } catch (NullPointerException stop) {
                assertTrue(stop.getMessage(), stop.getMessage().contains("inflater"));
            }
        }
        for (int i = 0; i < 100 && unread(ann) > 0; i++) Thread.sleep(20);
        assertEquals(0, unread(ann));
        assertEquals(1, unread(bob));
    }

    /** A thread opened from a search for text with a bracket, such as ":-(", lists it: the query is matched as plain text. */
    @Test
    public void searchWithBracketOpensThread() throws Exception {
        SendMessageActivity link = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550061"))).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity().putExtra(StringDecoder.decode(-108564153559033L), ":-(");
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        Work.settle();
        assertNotNull(a.messageAdapter);
    }

    /** A picked file that can no longer be read is left out; the screen stays open. */
    @Test
    public void unreadablePickedFileIsLeftOut() {
        ConversationActivity a = open("smsto:5551234");
        Intent picked = new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.jpg")));
        a.onActivityResult(16000000, Activity.RESULT_OK, picked);
        assertEquals(0, ((ViewGroup) a.findViewById(IdRes.conversation_attachments)).getChildCount());
        assertFalse(a.isFinishing());
    }

    static int unread(Contact c) {
        MessageFilter f = new MessageFilter();
        f.grouped = true;
        for (Message m : MessageRepository.getInstance().query(f)) if (m.threadId == c.id) return m.unreadCount;
        return -1;
    }

    /** Compose: the recipient screen stops at Color.parseColor of a hidden colour (ChooseContactToWriteMessageToActivity:283). */
    @Test
    public void composeScreenStopsAtHiddenColour() {
        assertEquals("ChooseContactToWriteMessageToActivity.java:283", ScreensInflationTest.stop(assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(ChooseContactToWriteMessageToActivity.class).setup())));
    }

    /** Move to folder: the folder screen stops at a hidden colour in its field initialiser (MoveToFolderActivity:60). */
    @Test
    public void moveToFolderScreenStopsAtHiddenColour() {
        assertEquals("MoveToFolderActivity.java:60", ScreensInflationTest.stop(
                assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(MoveToFolderActivity.class).setup())));
    }
}
