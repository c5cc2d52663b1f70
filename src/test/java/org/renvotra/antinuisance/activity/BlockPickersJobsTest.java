package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.renvotra.antinuisance.activity.BlockUi.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.CallLogRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.ResourceIdsType6;
import app.resources.StringRes;
import model.Contact;
import model.Message;
import query.BlockEntryFilter;
import query.ContactBlockQuery;
import resources.IdRes;
import strings.StringDecoder;
import testsupport.AppHost;
import testsupport.Work;
import theme.ContactSource;
import theme.SelectionMode;

/**
 * Jobs 13 (saving), 14 and 15: the pickers that add call-log numbers, SMS senders and contacts to a list.
 * Rows are never made (SelectableAdapter:110, hidden inflater service name), so no row can be ticked: the
 * tests stop at what each screen's adapter holds and at its confirm button with nothing ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockPickersJobsTest {

    @Before
    public void setUp() throws Exception {
        BlockTestHost.freshProcess();
    }

    private static <T extends Activity> T open(Class<T> type, long key, String list) {
        Intent i = new Intent(AppHost.app(), type);
        i.putExtra(StringDecoder.decode(key), list);
        return Robolectric.buildActivity(type, i).create().start().resume().get();
    }

    private static void assertNothingSaved(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ContactValidator.getInstance().query(new BlockEntryFilter()).isEmpty());
        assertTrue(ContactBlockStore.getInstance().query(new ContactBlockQuery()).isEmpty());
    }

    /**
     * Job 14. The whitelist offers no "from messages" (WhitelistActivity:329 checks a hidden permission name);
     * the picker, as WhitelistActivity:287 opens it, lists each sender of received SMS once, newest first.
     */
    @Test
    public void smsPickerListsEachSenderOnce() throws Exception {
        BlockTestHost.deliver(BlockTestHost.smsDeliver("+15550001111", false, "Hi"));
        BlockTestHost.deliver(BlockTestHost.smsDeliver("+15550002222", false, "Offer"));
        BlockTestHost.deliver(BlockTestHost.smsDeliver("+15550001111", false, "Again"));

        WhitelistActivity w = Robolectric.buildActivity(WhitelistActivity.class).create().start().resume().get();
        w.findViewById(IdRes.add_button).performClick();
        ListView options = dialog().findViewById(ResourceIdsType6.choice_list);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) labels.add(options.getAdapter().getItem(i));
        assertEquals(Arrays.asList(w.getString(StringRes.from_call_log), w.getString(StringRes.from_contacts),
                w.getString(StringRes.enter_manually)), labels);

        SmsSelectionActivity a = open(SmsSelectionActivity.class, -415658610190329L, ContactSource.WHITELIST.value());
        List<String> senders = new ArrayList<>();
        for (Object m : a.adapter.getItems()) senders.add(((Message) m).address + ":" + ((Message) m).body);
        assertEquals(Arrays.asList("+15550001111:Again", "+15550002222:Offer"), senders);
        a.findViewById(app.resources.ViewIds.confirm_button).performClick();
        assertNothingSaved(a);
    }

    /** Job 15, as MainActivity:3057 opens the picker: contacts with a number are listed; search narrows the list. */
    @Test
    public void contactPickerListsContactsWithNumbersAndSearches() {
        contact("Alice", "+15550001111");
        contact("Bob", "+15550002222");
        contact("Nobody", null);
        ContactSelectionActivity a = open(ContactSelectionActivity.class, -430334513440761L, SelectionMode.BLOCK.value());
        assertEquals(Arrays.asList("Alice", "Bob"), names(a));
        EditText search = a.findViewById(res.Ids.searchInput);
        search.setText("bo");
        assertEquals(Arrays.asList("Bob"), names(a));
        a.findViewById(res.Ids.confirmButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** A typed number that matches no contact is offered as a row of its own; text that is no number is not. */
    @Test
    public void contactPickerOffersATypedNumberThatMatchesNoContact() {
        contact("Alice", "+15550001111");
        ContactSelectionActivity a = open(ContactSelectionActivity.class, -430334513440761L, SelectionMode.BLOCK.value());
        EditText search = a.findViewById(res.Ids.searchInput);
        search.setText("+15550009999");
        Contact typed = (Contact) a.adapter.getItems().get(0);
        assertEquals(1, a.adapter.getItemCount());
        assertTrue(typed.customNumber);
        assertEquals("+15550009999", typed.phoneNumber);
        search.setText("zed");
        assertEquals(0, a.adapter.getItemCount());
    }

    /** Job 13's save, as WhitelistActivity:239 opens the call-log picker: confirm with nothing ticked stores nothing. */
    @Test
    public void callLogPickerConfirmWithNothingTickedStoresNothing() throws Exception {
        CallLogSelectionActivity a = open(CallLogSelectionActivity.class, -430527786969081L, ContactSource.WHITELIST.value());
        Work.settle();
        a.findViewById(ResourceIdsType6.confirm_button).performClick();
        assertNothingSaved(a);
    }

    private static void contact(String name, String number) {
        Contact c = new Contact();
        c.name = name;
        c.number = number;
        CallLogRepository.getInstance().insert(c);
    }

    private static List<String> names(ContactSelectionActivity a) {
        List<String> r = new ArrayList<>();
        for (Object c : a.adapter.getItems()) r.add(((Contact) c).name);
        return r;
    }
}
