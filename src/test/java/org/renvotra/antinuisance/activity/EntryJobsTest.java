/*
 * Exercises the list-entry screen for block-list and whitelist entries against a fresh process.
 * setUp stores two block entries and caches each as a block rule, so the stored rows and the
 * in-memory maps read through CallState agree before any screen opens. Each test opens the screen
 * with the same extras an adapter builds, acts on its fields or delete button, then checks both
 * the store and the CallState maps, so a change reaching only one side fails. The untouched second
 * entry guards against an edit or delete reaching the wrong row.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.renvotra.antinuisance.activity.BlockUi.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.ResourceIdsType6;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import model.BlockTemplate;
import query.BlockEntryFilter;
import query.ContactBlockQuery;
import strings.StringDecoder;
import theme.ContactSource;
import theme.EntryKind;
import testsupport.AppHost;

/** Job 17: editing and deleting a block-list or whitelist entry (ListEntryActivity, as SpamAdapter/WhitelistAdapter open it). */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    /**
     * spam is the entry each test edits or deletes; other is never touched and serves as a
     * control.
     */
    private BlockEntry spam, other;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps stored rows and cached rules from an earlier test out of this one.
        BlockTestHost.freshProcess();
        spam = block("Spammer", "+15550001111");
        other = block("Other", "+15550002222");
    }

    private static BlockEntry block(String name, String number) {
        BlockEntry e = new BlockEntry();
        e.name = name;
        e.number = number;
        // Saving and then caching keeps the stored row and the in-memory block rule in step, the
        // state the screen expects when it opens.
        ContactValidator.getInstance().save(e);
        SmsAppUtils.cacheBlockRule(e);
        return e;
    }

    /** The intent SpamAdapter:110-112 / WhitelistAdapter:83-85 build for an entry. */
    private static ListEntryActivity open(ContactSource list, long id) {
        Intent i = new Intent(AppHost.app(), ListEntryActivity.class);
        // The two extras carry which list the entry belongs to and the row id to load.
        i.putExtra(StringDecoder.decode(-430669520889849L), list.value());
        i.putExtra(StringDecoder.decode(-430690995726329L), id);
        return Robolectric.buildActivity(ListEntryActivity.class, i).setup().get();
    }

    private static BlockEntry stored(long id) {
        BlockEntryFilter f = new BlockEntryFilter();
        f.id = id;
        // iterator().next() throws when no row has this id, so a lost entry fails the test here.
        return ContactValidator.getInstance().query(f).iterator().next();
    }

    @Test
    public void editNameNumberAndAction() {
        ListEntryActivity a = open(ContactSource.BLACKLIST, spam.id);
        EditText name = a.findViewById(app.resources.IdRes.name_field);
        EditText number = a.findViewById(app.resources.IdRes.number_field);
        assertEquals("Spammer", name.getText().toString());
        assertEquals("+15550001111", number.getText().toString());
        name.setText("Robo caller");
        number.setText("+15550003333");
        RadioGroup kinds = a.findViewById(app.resources.IdRes.type_group);
        ((RadioButton) kinds.getChildAt(EntryKind.SILENCE.ordinal())).setChecked(true);
        a.findViewById(app.resources.IdRes.save_button).performClick();
        BlockEntry e = stored(spam.id);
        assertEquals("Robo caller", e.name);
        assertEquals("+15550003333", e.number);
        assertEquals("silence", e.kind);
        // The cached rule is re-keyed by number: the new number maps to the silence kind and the
        // old key is gone.
        assertEquals("silence", CallState.getBlockedNumbers().get("+15550003333").kind);
        assertFalse(CallState.getBlockedNumbers().containsKey("+15550001111"));
        assertEquals("Other", stored(other.id).name);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteBlockAndWhitelistEntries() {
        ListEntryActivity a = open(ContactSource.BLACKLIST, spam.id);
        a.findViewById(app.resources.IdRes.delete_button).performClick();
        // Delete first asks for confirmation; only the positive button carries it out.
        tap(dialog(), ResourceIdsType6.positive_button);
        // One of the two stored entries remains, and below its cached rule is still present while
        // the deleted one's is gone.
        assertEquals(1, ContactValidator.getInstance().query(new BlockEntryFilter()).size());
        assertFalse(CallState.getBlockedNumbers().containsKey("+15550001111"));
        assertTrue(CallState.getBlockedNumbers().containsKey("+15550002222"));

        BlockTemplate t = new BlockTemplate();
        t.number = "+15550004444";
        ContactBlockStore.getInstance().save(t);
        // Caching the whitelist entry puts it in the allowed numbers, so the later emptiness shows
        // the delete removed it there as well.
        SmsAppUtils.cacheSetting(t);
        ListEntryActivity w = open(ContactSource.WHITELIST, t.id);
        w.findViewById(app.resources.IdRes.delete_button).performClick();
        tap(dialog(), ResourceIdsType6.positive_button);
        assertTrue(ContactBlockStore.getInstance().query(new ContactBlockQuery()).isEmpty());
        assertTrue(CallState.getAllowedNumbers().isEmpty());
        assertTrue(w.isFinishing());
    }
}
