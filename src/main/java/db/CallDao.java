/*
 * Builds one condition from the FilterSettings and selects the matching messages through
 * RecordStore. It then either reduces them to one per thread or attaches each row's contact.
 * Trashed, blocked and archived messages are excluded.
 */
package db;

import java.util.Collection;
import java.util.List;

import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.db.FolderStore;
import app.db.RecordStore;
import model.Message;
import query.FilterSettings;

/** The conversation list: the latest message of each thread, filtered by folder and search. */
public class CallDao {
    private static final CallDao INSTANCE = new CallDao();

    public static CallDao getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        app.db.ConversationDao.getInstance().refresh();
    }

    public Collection<Message> query(FilterSettings f) {
        RecordStore.Where w = new RecordStore.Where().and("trashed = 0 AND blocked = 0 AND archived = 0");
        // A list of ids takes precedence over the single id. The single id is matched against
        // folderId and is ignored when it equals -700000.
        if (f.threadIds != null) w.in("folderId", f.threadIds);
        else if (f.threadId != null && f.threadId != -700000L) w.and("folderId = ?", f.threadId);
        if (f.callFilter != null && f.callFilter.inFolder != null) w.and(f.callFilter.inFolder ? "folderId IS NOT NULL" : "folderId IS NULL");
        w.and("contactId IN (SELECT id FROM Contact WHERE hidden = ?)", f.hidden);
        String like = CallLogRepository.like(f.searchText);
        w.and("body LIKE ? OR address LIKE ? OR contactId IN (SELECT id FROM Contact WHERE name LIKE ?)", like, like, like);
        // The first true flag wins: oldest-first beats sender, which beats unread. For example,
        // sortBySender and sortByUnread both set give "address, date DESC".
        String order = f.sortOldestFirst ? "date" : f.sortBySender ? "address, date DESC" : f.sortByUnread ? "read, date DESC" : "date DESC";
        List<Message> rows = RecordStore.select(Message.class, w, order, null);
        if (f.groupByThread) return FolderStore.latestPerThread(rows);
        for (Message m : rows) m.contact = MessageRepository.contact(m.contactId);
        return rows;
    }
}
