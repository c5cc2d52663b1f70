/*
 * Robolectric tests that store block entries, allow templates, contacts and settings through the
 * app's repositories. Each test then calls restart() so CallState reloads them when the next call
 * rings, and rings calls into the bound CallService. A rejected call should record only
 * disconnectCall, and an answered call answerCall and then disconnectCall. A call that is let
 * through should not record disconnectCall, and a silenced call should record nothing. The calls
 * that were acted on are read back as SmsEntity rows through SmsDao with an empty SmsFilter. All
 * data must be saved before restart(), so that the next call loads it.
 */
package org.renvotra.antinuisance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telecom.Call;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.BlockingSettingsRepository;
import app.db.CallLogRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.db.SmsDao;
import app.sms2.SmsAppUtils;
import model.AppSettings;
import model.BlockEntry;
import model.BlockTemplate;
import model.Contact;
import model.SmsEntity;
import query.SmsFilter;
import testsupport.AppHost;
import theme.EntryKind;

/** Job 1 (screening an incoming call) and the rules it rests on: order of the checks, exact and pattern entries, hidden and short numbers. */
@RunWith(RobolectricTestRunner.class)
public class CallScreeningJobsTest {

    private CallService service;

    @Before
    public void setUp() throws Exception {
        CallHost.freshProcess();
        AppHost.grantEverything();
        SmsAppUtils.initialize(AppHost.app());
        service = CallHost.bindCallService();
    }

    /**
     * The name "rule " plus the number is what the log later shows for a call blocked by this
     * entry, even when the caller is also a contact.
     */
    private static void block(String number, EntryKind kind) {
        BlockEntry entry = new BlockEntry();
        entry.number = number;
        entry.name = "rule " + number;
        entry.kind = kind.value();
        ContactValidator.getInstance().save(entry);
    }

    /**
     * A template holding only a number is used below as an allow entry that outranks an exact
     * block entry for the same number.
     */
    private static void allow(String number) {
        BlockTemplate template = new BlockTemplate();
        template.number = number;
        ContactBlockStore.getInstance().save(template);
    }

    /**
     * Contacts are stored through CallLogRepository; the lookup key is built from the number, so
     * it is distinct per number.
     */
    private static void contact(String name, String number) {
        Contact contact = new Contact();
        contact.displayName = name;
        contact.name = name;
        contact.number = number;
        contact.lookupKey = "lk-" + number;
        CallLogRepository.getInstance().insert(contact);
    }

    /**
     * Changes the settings object that CallState holds and saves it, so the reload after restart()
     * sees the stored flags.
     */
    private static void settings(boolean filterMode, boolean blockUnknown) {
        AppSettings settings = CallState.getSettings();
        settings.filterEnabled = filterMode;
        settings.blockUnknown = blockUnknown;
        BlockingSettingsRepository.getInstance().save(settings);
    }

    /** The app process starts again: state is loaded from the stores when the next call comes. */
    private static void restart() {
        CallState.setSettings(null);
    }

    private static List<String> loggedNumbers() {
        List<String> numbers = new ArrayList<>();
        // An empty filter returns every logged row, one for each call the service rejected,
        // answered or silenced.
        for (SmsEntity row : SmsDao.getInstance().query(new SmsFilter())) {
            numbers.add(row.number);
        }
        return numbers;
    }

    @Test
    public void blockedCallIsRejectedOrAnsweredPerEntryAndLogged() throws Exception {
        block("+15550101", EntryKind.REJECT);
        block("+15550102", EntryKind.ANSWER);
        restart();

        // Each ring gets its own command list, so the three calls' commands stay apart.
        List<String> rejected = CallHost.ring(service, "+15550101");
        List<String> answered = CallHost.ring(service, "+15550102");
        List<String> other = CallHost.ring(service, "+15550199");

        assertEquals(List.of("disconnectCall"), rejected);
        // answerCall is recorded at once, while disconnectCall arrives later from other work, so
        // the list is polled every 50 ms for up to 5 s.
        assertEquals("answerCall", answered.get(0));
        long end = System.currentTimeMillis() + 5000;
        while (answered.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(List.of("answerCall", "disconnectCall"), answered);
        // A number with no entry is let through.
        assertFalse(other.contains("disconnectCall"));
        List<String> logged = loggedNumbers();
        // Only the two calls acted on are logged; the unlisted call is not.
        assertEquals(2, logged.size());
        assertTrue(logged.containsAll(List.of("+15550101", "+15550102")));
        SmsEntity row = SmsDao.getInstance().query(new SmsFilter()).iterator().next();
        // The account id comes from the "sim1" PhoneAccountHandle that CallHost puts on every
        // call.
        assertEquals("sim1", row.accountId);
    }

    @Test
    public void whitelistComesFirstThenExactEntriesThenPatternsButNotForContacts() {
        block("+15550111", EntryKind.REJECT);
        allow("+15550111");
        // A regular expression entry: it matches any number starting with +1666, including the
        // contact's +16660001.
        block("\\+1666.*", EntryKind.REJECT);
        contact("Ann", "+16660001");
        restart();

        // The allow entry wins over the exact reject entry for the same number.
        assertFalse(CallHost.ring(service, "+15550111").contains("disconnectCall"));
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "+16660002"));
        // The contact also matches the pattern, but patterns are not applied to contacts.
        assertFalse(CallHost.ring(service, "+16660001").contains("disconnectCall"));
        // Only the call rejected by the pattern is logged.
        assertEquals(List.of("+16660002"), loggedNumbers());
    }

    @Test
    public void filterModeBlocksNonContactsAndHiddenCallersButExactEntriesStillApplyToContacts() {
        contact("Ann", "+15550121");
        contact("Bob", "+15550122");
        block("+15550122", EntryKind.REJECT);
        // filterEnabled on, blockUnknown off.
        settings(true, false);
        restart();

        assertFalse(CallHost.ring(service, "+15550121").contains("disconnectCall"));
        // Bob is a contact, but his exact reject entry still applies.
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "+15550122"));
        // Filter mode rejects a non-contact and, on the next line, a hidden caller.
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "+15550123"));
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, null));
        assertEquals(3, loggedNumbers().size());
        // The logged name of the rejected contact is the rule's name, not the contact name "Bob".
        assertEquals("rule +15550122", SmsDao.getInstance().query(new SmsFilter()).stream()
                .filter(r -> "+15550122".equals(r.number)).findFirst().get().name);
    }

    @Test
    public void blockUnknownBlocksHiddenAndShortNumbersOnly() {
        // blockUnknown on, filterEnabled off.
        settings(false, true);
        restart();

        assertEquals(List.of("disconnectCall"), CallHost.ring(service, null));
        // A four-digit number is rejected while the five-digit one below is let through, so the
        // cut-off lies between four and five digits.
        assertEquals(List.of("disconnectCall"), CallHost.ring(service, "1234"));
        assertFalse(CallHost.ring(service, "12345").contains("disconnectCall"));
        assertEquals(2, loggedNumbers().size());
        assertTrue(loggedNumbers().contains("1234"));
    }

    @Test
    public void silencedCallIsLoggedAndKeepsRinging() {
        // SILENCE entry: the call must be logged with no command sent.
        block("+15550131", EntryKind.SILENCE);
        restart();

        // Stops at CallService:175 (AudioManager looked up under a hidden name): the call is logged, not ended.
        assertTrue(CallHost.ring(service, "+15550131").isEmpty());
        assertEquals(List.of("+15550131"), loggedNumbers());
    }
}
