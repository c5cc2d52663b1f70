package app.db;

import theme.ReadFilter;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import model.Contact;
import model.Message;
import query.MessageFilter;
import query.MessageQuery;

/**
 * The app's messages (SMS and MMS). Every message read comes with its contact and, when asked
 * (entryQuery), its attachments; other load plans (fields, filters, contactFilters) are served by
 * loading whole rows.
 */
public class MessageRepository {
    private static final MessageRepository INSTANCE = new MessageRepository();

    public static MessageRepository getInstance() {
        return INSTANCE;
    }

    public Collection<Message> query(MessageFilter f) {
        RecordStore.Where w = new RecordStore.Where();
        w.and("id = ?", f.id);
        if (f.messageId != null && f.messageId > 0) w.and("messageId = ?", f.messageId);
        if (f.filter != null) w.and("threadId = ?", f.filter.threadId);
        w.and("address = ? OR number = ?", f.address, f.address);
        Object box = f.starFilter == theme.StarFilter.ALL || f.starFilter == theme.StarFilter.ANY ? null : f.starFilter;
        // A sent (received) message holds its direction in type: outgoing (incoming).
        Object dir = box == theme.StarFilter.SENT ? theme.StarFilter.OUTGOING : box == theme.StarFilter.RECEIVED ? theme.StarFilter.INCOMING : box;
        w.and("type = ? OR category = ? OR box = ? OR starState = ?", dir, box, box, box);
        w.and("kind = ?", f.readFilter);
        w.and("star = ?", f.star);
        w.in("type", boxes(f.types));
        if (f.date != null) w.and(f.matchDate ? "date <= ?" : "date = ?", f.date);
        w.and("date >= ?", f.since);
        if (f.hidden != null) w.and("contactId IN (SELECT id FROM Contact WHERE hidden = ?)", f.hidden);
        if (f.includeUnread) w.and("read = 0");
        if (f.id == null) w.and("blocked = 0 AND trashed = 0");
        List<Message> rows = RecordStore.select(Message.class, w, "date DESC", f.latestOnly && !f.grouped ? "1" : null);
        if (f.grouped) rows = FolderStore.latestPerThread(rows);
        for (Message m : rows) {
            if (!f.grouped) m.contact = contact(m.contactId);
            if (f.includeUnread && !f.grouped) m.unreadCount = unread(m.threadId);
            if (f.entryQuery != null) {
                f.entryQuery.messageId = m.id;
                m.attachments = BlobStore.getInstance().selectEntries(f.entryQuery);
            }
        }
        return rows;
    }

    /** Box codes (ContactFilters.Kind: 1 inbox, 2 outbox) as the stored direction of a message. */
    static List<String> boxes(Collection<Integer> codes) {
        if (codes == null) return null;
        List<String> types = new ArrayList<String>();
        for (Integer c : codes) types.add((c == 1 ? theme.StarFilter.INCOMING : theme.StarFilter.OUTGOING).value());
        return types;
    }

    static Object positive(Object id) {
        return id instanceof Number && ((Number) id).longValue() <= 0 ? null : id;
    }

    public static Contact contact(Long id) {
        return id == null ? null : RecordStore.first(RecordStore.select(Contact.class, new RecordStore.Where().and("id = ?", id), null, "1"));
    }

    static int unread(long threadId) {
        return RecordStore.select(Message.class, new RecordStore.Where().and("threadId = ? AND read = 0", threadId), null, null).size();
    }

    /** The messages of the filter, oldest first. */
    public Collection<Message> findMessages(MessageFilter f) {
        List<Message> rows = new ArrayList<Message>(query(f));
        Collections.reverse(rows);
        return rows;
    }

    /** Messages of a conversation, oldest first; with a filter only those whose text holds it (any case). */
    public Collection<Message> findMessages(MessageQuery q) {
        RecordStore.Where w = new RecordStore.Where().and("threadId = ?", q.threadId).and("blocked = 0 AND trashed = 0");
        w.and("body LIKE ?", CallLogRepository.like(q.filter));
        List<Message> rows = RecordStore.select(Message.class, w, "date", null);
        for (Message m : rows) m.contact = contact(m.contactId);
        return rows;
    }

    public void insert(Message m) {
        if (m.contact != null) m.contactId = m.contact.id;
        if (m.date == null) m.date = new java.util.Date();
        if (m.threadId == 0 && m.contactId != null) m.threadId = m.contactId;
        // InfoActivity reads the direction and the SIM under these names.
        if (m.callType == null) m.callType = m.type;
        if (m.phoneAccountId == null) m.phoneAccountId = m.subscriptionId;
        RecordStore.insert(m);
    }

    public void saveMessage(Message m) {
        if (m.id == null) insert(m);
        else RecordStore.update(m);
    }

    /** Stores a blocked message: kept, but out of the conversations. */
    public void mergeMessage(Message m) {
        m.blocked = true;
        saveMessage(m);
    }

    /** A loaded message is written whole; a fresh one (no thread, no address) carries only its key and changes. */
    public void update(Message m) {
        if (m.threadId == 0 && m.address == null) updateFields(m);
        else saveMessage(m);
    }

    /** Writes the non-null fields of m to the row of its id, or else of its messageId. */
    static void updateFields(Message m) {
        ContentValues cv = RecordStore.values(m);
        for (java.lang.reflect.Field f : RecordStore.columns(Message.class)) {
            String c = RecordStore.column(f);
            if (f.getType().isPrimitive() || cv.get(c) == null) cv.remove(c);
        }
        boolean byId = m.id != null;
        RecordStore.updateWhere(Message.class, cv, byId ? "id = ?" : "messageId = ?",
                Collections.singletonList(String.valueOf(byId ? m.id : m.messageId)));
    }

    public void archive(Message m) {
        m.archived = true;
        saveMessage(m);
    }

    public void block(Message m) {
        m.blocked = true;
        saveMessage(m);
    }

    /** Takes a scheduled message out of the schedule (it is sent now). */
    public void unschedule(Message m) {
        m.endDate = null;
        saveMessage(m);
    }

    public void delete(Message m) {
        RecordStore.delete(m);
        BlobStore.deleteFor(m.id);
    }

    public void deleteByIds(List<Long> ids) {
        for (Long id : ids) {
            RecordStore.deleteWhere(Message.class, "id = ?", Collections.singletonList(String.valueOf(id)));
            BlobStore.deleteFor(id);
        }
    }

    public void markRead(List<Long> ids) {
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        cv.put("seen", 1);
        cv.put("readStatus", ReadFilter.READ.value());
        RecordStore.Where w = new RecordStore.Where().in("id", ids);
        RecordStore.updateWhere(Message.class, cv, w.toString(), w.args);
    }

    public void moveToFolder(Set messages, Long folderId) {
        for (Object o : messages) {
            Message m = (Message) o;
            m.folderId = folderId;
            saveMessage(m);
        }
    }
}
