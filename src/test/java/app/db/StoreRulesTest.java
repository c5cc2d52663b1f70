/*
 * Tests store rules shared by the block list, the blocked log, messages and trash, each on a fresh
 * store from the @Before FirstRun.start(). Small factories build the rows: entry() for block
 * entries, blocked() for blocked-log rows with a fixed date, and message() for messages whose date
 * encodes their thread and body. threadIds() reduces any query result to the thread ids of its
 * Message rows, so results from different stores compare as plain lists.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call.SmsNotifier;
import app.call2.CallState;
import app.sms2.SmsAppUtils;
import db.ConversationRepository;
import model.BlockEntry;
import model.Conversation;
import model.ConversationEntity;
import model.Message;
import query.BlockEntryFilter;
import query.MessageFilter;
import query.ConversationQuery;
import query.TrashQuery;
import testsupport.FirstRun;
import theme.CallType;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /** A number saved to the block list is found under its key and, reloaded, in the map the call filter reads. */
    @Test
    public void blockListEntryIsFoundByTheKeyTheFiltersUse() {
        BlockEntry kept = entry("+15550001111"), other = entry("+15550002222");
        ContactValidator.getInstance().save(kept);
        ContactValidator.getInstance().save(other);
        BlockEntryFilter filter = new BlockEntryFilter();
        filter.key = "+15550001111";
        Collection<BlockEntry> found = ContactValidator.getInstance().query(filter);
        assertEquals(1, found.size());
        assertEquals(kept.id, found.iterator().next().id);

        // Reloaded after the saves so the map reflects both entries; the lookup uses the saved
        // number as key.
        SmsAppUtils.reloadBlockRules();
        assertEquals(kept.id, CallState.getBlockedNumbers().get("+15550001111").id);
        ContactValidator.getInstance().delete(other);
        // Reloaded again after the delete, so the removed number is expected to be absent from the
        // map.
        SmsAppUtils.reloadBlockRules();
        assertFalse(CallState.getBlockedNumbers().containsKey("+15550002222"));
    }

    /** Job 29: the inbox tab's query (MainActivity:2275-2280) lists the rejected rows of the blocked log, newest first; a logged message is one. */
    @Test
    public void inboxListsRejectedBlockedRowsNewestFirst() {
        ConversationDao.getInstance().insert(blocked("+15550003333", 1000L));
        ConversationDao.getInstance().insert(blocked("+15550004444", 3000L));
        ConversationDao.getInstance().insert(blocked("+15550005555", 2000L));
        // Given the BLOCKED call type, this row must be left out by the REJECTED filter; the three
        // others keep their default call type and are expected in.
        ConversationEntity other = blocked("+15550006666", 4000L);
        other.callType = CallType.BLOCKED.value();
        ConversationDao.getInstance().insert(other);
        // Saved without a date set here, yet expected first. The expected order is this log, then
        // the 3000, 2000 and 1000 ms rows.
        SmsNotifier.saveMessageLog("+15550007777", "Offers", "hi", null);
        ConversationQuery q = new ConversationQuery();
        q.types = new ArrayList<>();
        q.types.add(Conversation.Type.BLOCKED.code);
        q.callType = CallType.REJECTED.value();
        q.ordered = true;
        q.distinct = true;
        List<String> order = new ArrayList<>();
        for (ConversationEntity e : ConversationDao.getInstance().query(q)) {
            order.add(e.number);
        }
        assertEquals(List.of("+15550007777", "+15550004444", "+15550005555", "+15550003333"), order);
    }

    /** Job 33: a message lookup by id (InfoActivity, the message receivers) finds that message only; -1 finds none. */
    @Test
    public void messageLookupByIdFindsThatMessageOnly() {
        Message kept = message(7, "a");
        MessageRepository.getInstance().insert(kept);
        MessageRepository.getInstance().insert(message(8, "b"));
        MessageFilter f = new MessageFilter();
        // kept.id is read after insert, so it is the id the store assigned; -1 must match nothing.
        f.id = kept.id;
        assertEquals(List.of(7L), threadIds(MessageRepository.getInstance().query(f)));
        f.id = -1L;
        assertTrue(MessageRepository.getInstance().query(f).isEmpty());
    }

    /** A conversation moved to trash leaves the conversation list for the trash and comes back on restore. */
    @Test
    public void conversationMovedToTrashIsRestored() {
        Message first = message(7, "a"), kept = message(8, "b");
        MessageRepository.getInstance().insert(first);
        MessageRepository.getInstance().insert(message(7, "c"));
        MessageRepository.getInstance().insert(kept);

        // Moving one message of thread 7 is expected to take the whole thread out: its second
        // message, body c, also disappears from the list.
        ConversationRepository.getInstance().moveToTrash(first);
        assertEquals(List.of(8L), threadIds(FolderStore.threads(null, false)));
        // The trash lists thread 7 once, as a single Message.
        assertEquals(List.of(7L), threadIds(TrashRepository.getInstance().queryItems(new TrashQuery())));

        ConversationRepository.getInstance().restore(first);
        assertTrue(threadIds(FolderStore.threads(null, false)).containsAll(List.of(7L, 8L)));
        assertTrue(TrashRepository.getInstance().queryItems(new TrashQuery()).isEmpty());
    }

    static BlockEntry entry(String number) {
        BlockEntry e = new BlockEntry();
        e.number = number;
        return e;
    }

    static ConversationEntity blocked(String number, long time) {
        ConversationEntity e = new ConversationEntity();
        e.number = number;
        e.body = "offer " + number;
        e.date = new Date(time);
        return e;
    }

    static Message message(long threadId, String body) {
        Message m = new Message();
        m.threadId = threadId;
        // The number is shared by all messages of a thread, for example "+15550007" for thread 7.
        m.number = "+1555000" + threadId;
        m.body = body;
        // For (7, "a") the date is 7000 + 97 = 7097 ms and for (7, "c") 7099 ms, so later bodies
        // are newer and every thread 8 message is newer than thread 7's.
        m.date = new Date(threadId * 1000 + body.charAt(0));
        return m;
    }

    static List<Long> threadIds(Collection<?> rows) {
        List<Long> ids = new ArrayList<>();
        for (Object o : rows) {
            // Rows of other types are skipped, so a result holding no Message yields an empty
            // list.
            if (o instanceof Message) {
                ids.add(((Message) o).threadId);
            }
        }
        return ids;
    }
}
