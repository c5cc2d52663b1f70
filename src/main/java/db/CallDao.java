package db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
        StringBuilder where = new StringBuilder("trashed = 0 AND blocked = 0 AND archived = 0");
        List<String> args = new ArrayList<String>();
        if (f.threadIds != null) {
            where.append(" AND folderId IN (NULL");
            for (Object id : f.threadIds) {
                where.append(",?");
                args.add(String.valueOf(id));
            }
            where.append(')');
        } else if (f.threadId != null && f.threadId != -700000L) {
            where.append(" AND folderId = ?");
            args.add(String.valueOf(f.threadId));
        }
        if (f.callFilter != null && f.callFilter.inFolder != null) {
            where.append(f.callFilter.inFolder ? " AND folderId IS NOT NULL" : " AND folderId IS NULL");
        }
        if (f.hidden != null) {
            where.append(" AND contactId IN (SELECT id FROM Contact WHERE hidden = ?)");
            args.add(f.hidden ? "1" : "0");
        }
        if (f.searchText != null && !f.searchText.trim().isEmpty()) {
            String like = "%" + f.searchText.trim() + "%";
            where.append(" AND (body LIKE ? OR address LIKE ? OR contactId IN (SELECT id FROM Contact WHERE name LIKE ?))");
            args.add(like);
            args.add(like);
            args.add(like);
        }
        String order = f.sortOldestFirst ? "date" : f.sortBySender ? "address, date DESC" : f.sortByUnread ? "read, date DESC" : "date DESC";
        List<Message> rows = RecordStore.select(Message.class, where.toString(), args, order, null);
        if (f.groupByThread) return FolderStore.latestPerThread(rows);
        for (Message m : rows) m.contact = RecordStore.first(RecordStore.select(model.Contact.class,
                new RecordStore.Where().and("id = ?", m.contactId), null, "1"));
        return rows;
    }
}
