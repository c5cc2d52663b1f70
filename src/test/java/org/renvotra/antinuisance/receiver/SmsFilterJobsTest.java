/*
 * Feeds SMS_DELIVER broadcasts built by BlockTestHost to the SMS receiver and checks where each
 * message lands. Each test stores block entries, whitelist entries, keywords, contacts or
 * settings, then calls coldStart so that the receiver has to load them. Blocked messages are read
 * back from the ConversationEntity rows as number, body and contact name; kept ones from the
 * Message rows as address and body.
 */
package org.renvotra.antinuisance.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.renvotra.antinuisance.receiver.BlockTestHost.*;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.CarrierMessageActivity;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.AnswerStore;
import app.db.BlockingSettingsRepository;
import app.db.CallLogRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import model.AnswerEntry;
import model.AppSettings;
import model.BlockEntry;
import model.BlockTemplate;
import model.Contact;
import model.ConversationEntity;
import model.Message;
import testsupport.AppHost;

/** Job 7: incoming SMS filtered by the default SMS app's SMS_DELIVER receiver. */
@RunWith(RobolectricTestRunner.class)
public class SmsFilterJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clears keyword sets in memory and reruns the first-run setup, giving the default
        // settings the first test relies on.
        freshProcess();
    }

    /**
     * The number is stored as given and may be a pattern such as "\\+1555999.*".
     */
    private static void block(String name, String number) {
        BlockEntry e = new BlockEntry();
        e.name = name;
        e.number = number;
        ContactValidator.getInstance().save(e);
    }

    /**
     * A whitelist entry needs only its number.
     */
    private static void allow(String number) {
        BlockTemplate t = new BlockTemplate();
        t.number = number;
        ContactBlockStore.getInstance().save(t);
    }

    /** The receiver is woken cold (no state loaded) and loads the lists itself. */
    private static void coldStart() {
        // Only the settings are cleared in memory; the receiver treats that as cold and loads the
        // stored lists along with them.
        CallState.setSettings(null);
    }

    private static List<String> blockedLog() {
        List<String> r = new ArrayList<>();
        // A blocked row with no contact name shows as "null", as in the keyword test.
        for (ConversationEntity e : rows(ConversationEntity.class)) r.add(e.number + ":" + e.body + ":" + e.contactName);
        return r;
    }

    private static List<String> inbox() {
        List<String> r = new ArrayList<>();
        for (Message m : rows(Message.class)) r.add(m.address + ":" + m.body);
        return r;
    }

    /** On the settings a fresh install creates (jobs 9, 16): a block-listed sender is blocked and logged. */
    @Test
    public void blockedSenderIsLoggedOthersAreStored() throws Exception {
        block("Spammer", "+15550001111");
        coldStart();
        deliver(smsDeliver("+15550001111", false, "Win a prize"));
        // Two body parts are joined into one message: "Hello " and "there" give "Hello there".
        deliver(smsDeliver("+15550002222", false, "Hello ", "there"));
        assertEquals(List.of("+15550001111:Win a prize:Spammer"), blockedLog());
        assertEquals(List.of("+15550002222:Hello there"), inbox());
    }

    /** Patterns are for unknown senders: a named contact whose number matches one is stored, even if he never called. */
    @Test
    public void patternBlocksOnlyWhenMessageBlockingIsOn() throws Exception {
        // Message blocking starts off, so the first message, which matches the pattern, is still
        // stored.
        saveSettings(false, false);
        block("Range", "\\+1555999.*");
        Contact plumber = new Contact();
        plumber.number = "+15559990008";
        plumber.name = "Kev Plumber";
        // A contact with a name, inserted through the call-log repository; its number matches the
        // pattern.
        CallLogRepository.getInstance().insert(plumber);
        coldStart();
        deliver(smsDeliver("+15559990001", false, "first"));
        // Blocking is switched on and the state cleared again, so the receiver reloads the new
        // settings.
        saveSettings(true, false);
        coldStart();
        deliver(smsDeliver("+15559990002", false, "second"));
        // Different prefix, 888, so no pattern matches and it is stored.
        deliver(smsDeliver("+15558880003", false, "third"));
        // Matches the pattern but belongs to the named contact, so it is stored.
        deliver(smsDeliver("+15559990008", false, "Boiler part arrives Friday"));
        assertEquals(List.of("+15559990002:second:Range"), blockedLog());
        assertEquals(List.of("+15559990001:first", "+15558880003:third", "+15559990008:Boiler part arrives Friday"), inbox());
    }

    /** The whitelist holds with the block switch off too. */
    @Test
    public void whitelistComesBeforeTheBlockList() throws Exception {
        AppSettings settings = BlockingSettingsRepository.getInstance().query(null).get(0);
        // blockEnabled is switched off here; messageBlockingEnabled is left as first-run setup
        // made it.
        settings.blockEnabled = false;
        BlockingSettingsRepository.getInstance().save(settings);
        block("Both", "+15550003333");
        // The same number is both blocked and allowed; the allowed entry wins and the message is
        // stored.
        allow("+15550003333");
        block("Range", "\\+1555000.*");
        coldStart();
        deliver(smsDeliver("+15550003333", false, "allowed"));
        // Not whitelisted and matches the Range pattern, so it is blocked even with blockEnabled
        // off.
        deliver(smsDeliver("+15550004444", false, "caught"));
        assertEquals(List.of("+15550004444:caught:Range"), blockedLog());
        assertEquals(List.of("+15550003333:allowed"), inbox());
    }

    /** A keyword blocks only as a whole word: not inside "freedom", but also a body that is just the word. */
    @Test
    public void keywordBlocksWholeWordsOnly() throws Exception {
        saveSettings(true, false);
        AnswerEntry keyword = new AnswerEntry();
        keyword.text = "free";
        AnswerStore.getInstance().save(keyword);
        coldStart();
        // "freedom" contains "free" but not as a whole word, so this one is stored.
        deliver(smsDeliver("+15550005555", false, "Enjoy freedom today"));
        // A body that is just the keyword is blocked, with no contact name.
        deliver(smsDeliver("+15550006666", false, "free"));
        assertEquals(List.of("+15550006666:free:null"), blockedLog());
        assertEquals(List.of("+15550005555:Enjoy freedom today"), inbox());
    }

    @Test
    public void flashSmsOpensPopupAndIsNotStored() throws Exception {
        saveSettings(true, false);
        block("Spammer", "+15550001111");
        coldStart();
        // A flash message from a blocked sender still opens the popup.
        deliver(smsDeliver("+15550001111", true, "Balance: 5"));
        Intent popup = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CarrierMessageActivity.class.getName(), popup.getComponent().getClassName());
        // The popup's extras carry at least three keys, one of them holding the body.
        assertTrue(popup.getExtras().keySet().size() >= 3);
        assertTrue(popup.getExtras().toString().contains("Balance: 5"));
        // With a thread marked open, the next flash message is kept in CallState as the flash
        // message.
        CallState.setOpenThreadId(42L);
        deliver(smsDeliver("+15550002222", true, "Code 1234"));
        assertEquals("Code 1234", CallState.getFlashMessage().body);
        // Neither flash message is written to the blocked log or the inbox.
        assertTrue(blockedLog().isEmpty());
        assertTrue(inbox().isEmpty());
    }
}
