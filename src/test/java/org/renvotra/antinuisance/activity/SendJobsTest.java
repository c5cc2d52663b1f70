/*
 * Checks how the message screens handle sms: and smsto: links under Robolectric, with
 * MessageHost.start setting up each test. One test opens two links to the same number and checks
 * the conversation title and that the call-log store ends up with one contact. The other checks
 * that an smsto: link with no number starts nothing and finishes.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

import app.db.CallLogRepository;
import app.resources.IdRes;
import model.Contact;
import query.CallLogFilter;

@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    /**
     * Two sms: links to one number open its thread, saving the contact once. (The body's parameter name is
     * hidden, SendMessageActivity:41, so the input stays empty.)
     */
    @Test
    public void smsLinkOpensConversationOfOneContact() {
        // The title shows the bare number: the ?body= query part of the link is not part of it.
        ConversationActivity a = ConversationJobsTest.open("sms:5551234?body=see%20you");
        assertFalse(a.isFinishing());
        assertEquals("5551234", ((android.widget.TextView) a.findViewById(IdRes.conversation_title)).getText().toString());
        // A second link to the same number, in the smsto: form, must reuse the contact saved by
        // the first link.
        ConversationJobsTest.open("smsto:5551234");
        CallLogFilter f = new CallLogFilter();
        f.number = "5551234";
        // The filter matches stored contacts by number, so a size of 1 shows the second link added
        // no duplicate.
        Collection<Contact> contacts = CallLogRepository.getInstance().query(f);
        assertEquals(1, contacts.size());
    }

    /** A link without a number opens nothing. */
    @Test
    public void linkWithoutNumberOpensNothing() {
        SendMessageActivity a = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))).setup().get();
        // No started activity and a finishing screen right after setup mean the empty number ends
        // the flow.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
