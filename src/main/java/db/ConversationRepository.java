/*
 * Changes all messages of one conversation through RecordStore. Trash and restore flip one column
 * by threadId, delete hands the thread's message ids to MessageRepository, and move rewrites
 * folderId for one contact.
 */
package db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.MessageRepository;
import app.db.RecordStore;
import model.Message;

/** Whole conversations (all messages of a thread): delete, trash, restore, move to a folder. */
public class ConversationRepository {
    private static final ConversationRepository INSTANCE = new ConversationRepository();

    public static ConversationRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Writes one column on every message of the thread. Null becomes NULL, a Boolean is stored as
     * a Boolean, and any other value must be a Number and is stored as a long.
     */
    static void set(long threadId, String column, Object value) {
        ContentValues cv = new ContentValues();
        if (value == null) cv.putNull(column);
        else if (value instanceof Boolean) cv.put(column, (Boolean) value);
        else cv.put(column, ((Number) value).longValue());
        RecordStore.updateWhere(Message.class, cv, "threadId = ?", Collections.singletonList(String.valueOf(threadId)));
    }

    public void delete(Message thread) {
        List<Long> ids = new ArrayList<Long>();
        for (Message m : RecordStore.select(Message.class, new RecordStore.Where().and("threadId = ?", thread.threadId), null, null)) {
            ids.add(m.id);
        }
        MessageRepository.getInstance().deleteByIds(ids);
    }

    public void moveToTrash(Message thread) {
        set(thread.threadId, "trashed", true);
        thread.trashed = true;
    }

    public void restore(Message thread) {
        set(thread.threadId, "trashed", false);
        thread.trashed = false;
    }

    /** Moves the conversation of the contact from one folder to another. */
    public void move(Long contactId, Long folderId, Long newFolderId) {
        ContentValues cv = new ContentValues();
        if (newFolderId == null) cv.putNull("folderId");
        else cv.put("folderId", newFolderId);
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(contactId));
        // A null source folder uses IS NULL, because folderId = NULL never matches in SQL. For
        // example, move(5, null, 2) puts contact 5's unfiled messages into folder 2.
        String where = "contactId = ? AND folderId IS NULL";
        if (folderId != null) {
            where = "contactId = ? AND folderId = ?";
            args.add(String.valueOf(folderId));
        }
        RecordStore.updateWhere(Message.class, cv, where, args);
    }
}
