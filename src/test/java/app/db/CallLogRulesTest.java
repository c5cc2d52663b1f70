/*
 * Tests call-log rules of CacheQuery and CallLogRepository on a store set up by FirstRun.start()
 * in each test. The call() and select() helpers insert entries dated minutes before now and read
 * them back by number. They can include or leave out rows flagged deleted, so each test asserts on
 * what the matching query returns.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import model.CallLogEntry;
import model.CallRuleKind;
import model.Contact;
import query.CallLogFilter;
import query.CallLogQuery;
import testsupport.AppHost;
import testsupport.FirstRun;
import theme.CallType;

@RunWith(RobolectricTestRunner.class)
public class CallLogRulesTest {

    private static CallLogEntry call(String number, CallType type, long minutesAgo) {
        CallLogEntry call = new CallLogEntry();
        call.number = number;
        call.type = type.value();
        // For example, a minutesAgo of 90 dates the entry 5,400,000 ms before now.
        call.date = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        CacheQuery.getInstance().insert(call);
        return call;
    }

    /**
     * A null number is expected to match every number: after the deletion the test asserts that a
     * single row is left across all numbers.
     */
    private static List<CallLogEntry> select(String number, boolean includeDeleted) {
        CallLogQuery query = new CallLogQuery();
        query.number = number;
        query.includeDeleted = includeDeleted;
        // Copied into a list so the test can index rows.
        return new ArrayList<>(CacheQuery.getInstance().selectRecords(query));
    }

    /**
     * Jobs 30/31: deleting a number's logs on its details screen (CacheQuery.updateDate) takes them out of the call
     * log, but the details screen's history (loadCallLogs, includeDeleted) still lists them; other numbers stay.
     */
    @Test
    public void deletedLogsOfANumberLeaveTheCallLogButStayInItsHistory() throws Exception {
        FirstRun.start();
        CallLogEntry missed = call("+15550541", CallType.MISSED, 90);
        call("+15550541", CallType.INCOMING, 5);
        call("+15550542", CallType.MISSED, 30);

        // Given one entry, yet the asserts below expect both rows of its number to be marked
        // deleted, not just the missed call.
        CacheQuery.getInstance().updateDate(missed);

        assertTrue(select("+15550541", false).isEmpty());
        // Only the other number's missed call is still listed.
        assertEquals(1, select(null, false).size());
        List<CallLogEntry> history = select("+15550541", true);
        assertEquals(2, history.size());
        assertTrue(history.get(0).deleted && history.get(1).deleted);
        assertEquals(1, select("+15550542", true).size());
    }

    /** Job 1: a hidden caller's exact lookup, as CallService.handleCall makes it, finds no contact. */
    @Test
    public void exactLookupOfNoNumberFindsNoContact() throws Exception {
        FirstRun.start();
        Contact contact = new Contact();
        contact.number = "+15550571";
        contact.name = "Aunt Maud";
        CallLogRepository.getInstance().insert(contact);
        // No number is set, only exact matching and the two types, so the inserted contact must
        // not match an absent number.
        CallLogFilter hidden = new CallLogFilter();
        hidden.exactMatch = true;
        hidden.types = List.of(CallRuleKind.FilterTypes.MISSED.value, CallRuleKind.FilterTypes.INCOMING.value);
        assertTrue(CallLogRepository.getInstance().query(hidden).isEmpty());
    }

    /** Job 56: a call logged with the account id of the second SIM carries that SIM's slot, which call-back dials on. */
    @Test
    public void loggedCallCarriesTheSlotOfItsSim() throws Exception {
        FirstRun.start();
        // Two active subscriptions: id 1 in slot 0 and id 2 in slot 1.
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        CallLogEntry missed = new CallLogEntry();
        missed.number = "+15550573";
        missed.type = CallType.MISSED.value();
        // Account id "2" matches subscription id 2, whose slot index is 1, the value asserted
        // below.
        missed.accountId = "2";
        CacheQuery.getInstance().insert(missed);
        assertEquals(Integer.valueOf(1), select("+15550573", false).get(0).simSlot);
    }
}
