/*
 * Keeps conversation folders as FolderItem rows linked into a tree by parentId; query never
 * returns trashed folders. getChildIds collects a folder's descendants recursively, and delete and
 * setTrashed use it to act on a whole subtree and on its messages through Message.folderId.
 * findPath walks parent links up to the top. threads and latestPerThread turn newest-first message
 * rows into one list entry per thread.
 */
package app.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.FolderItem;
import model.Message;
import query.FolderQuery;

/** Folders of the conversation list (a tree by parentId), with trash and restore. */
public class FolderStore {
    private static final FolderStore INSTANCE = new FolderStore();

    public static FolderStore getInstance() {
        return INSTANCE;
    }

    public Collection<FolderItem> query(FolderQuery q) {
        RecordStore.Where w = new RecordStore.Where().and("trashed = 0");
        // A null id or parentId adds no condition.
        w.and("id = ?", q.id);
        w.and("parentId = ?", q.parentId);
        // rootOnly and unfiled both restrict the result to top-level folders.
        if (q.rootOnly || q.unfiled) w.and("parentId IS NULL");
        // The hidden value filters only when includeHidden is not TRUE; visibleOnly adds "hidden =
        // 0" on its own.
        if (q.hidden != null && !Boolean.TRUE.equals(q.includeHidden)) w.and("hidden = ?", q.hidden);
        if (q.visibleOnly) w.and("hidden = 0");
        return RecordStore.select(FolderItem.class, w, q.ordered ? "name COLLATE NOCASE" : null, null);
    }

    public void insert(FolderItem folder) {
        if (folder.date == null) folder.date = new java.util.Date();
        RecordStore.insert(folder);
    }

    public void update(FolderItem folder) {
        RecordStore.save(folder);
    }

    /** Ids of every folder below the folder. */
    public Collection<Long> getChildIds(Long folderId) {
        List<Long> ids = new ArrayList<Long>();
        // Depth first, one query per folder: a folder 1 with children 2 (which has child 4) and 3
        // gives [2, 4, 3].
        for (FolderItem child : RecordStore.select(FolderItem.class, new RecordStore.Where().and("parentId = ?", folderId), null, null)) {
            ids.add(child.id);
            ids.addAll(getChildIds(child.id));
        }
        return ids;
    }

    /** The folders from the top level down to the folder. */
    public List<FolderItem> findPath(long folderId) {
        List<FolderItem> path = new ArrayList<FolderItem>();
        Long id = folderId;
        while (id != null) {
            // Each parent is put at the front, so the chain 4 to 2 to 1 gives [1, 2, 4]; the walk
            // stops at a parent id with no row.
            FolderItem f = RecordStore.first(RecordStore.select(FolderItem.class, new RecordStore.Where().and("id = ?", id), null, "1"));
            if (f == null) break;
            path.add(0, f);
            id = f.parentId;
        }
        return path;
    }

    public void move(FolderItem folder, Long parentId) {
        folder.parentId = parentId;
        RecordStore.update(folder);
    }

    /** Deletes the folder, its sub-folders and their conversations. */
    public void delete(FolderItem folder) {
        // Descendants come before the folder itself; each folder's messages go through
        // MessageRepository.delete, which also removes their attachments, before the folder row is
        // deleted.
        List<Long> ids = new ArrayList<Long>(getChildIds(folder.id));
        ids.add(folder.id);
        for (Long id : ids) {
            for (Message m : RecordStore.select(Message.class, new RecordStore.Where().and("folderId = ?", id), null, null)) {
                MessageRepository.getInstance().delete(m);
            }
            RecordStore.deleteWhere(FolderItem.class, "id = ?", Collections.singletonList(String.valueOf(id)));
        }
    }

    public void moveToTrash(FolderItem folder) {
        setTrashed(folder, true);
    }

    public void restore(FolderItem folder) {
        setTrashed(folder, false);
    }

    /**
     * Only the given folder row gets the flag; descendant folder rows keep theirs, while every
     * message in the folder or any descendant gets the same value.
     */
    void setTrashed(FolderItem folder, boolean trashed) {
        folder.trashed = trashed;
        RecordStore.update(folder);
        ContentValues cv = new ContentValues();
        cv.put("trashed", trashed);
        List<Long> ids = new ArrayList<Long>(getChildIds(folder.id));
        ids.add(folder.id);
        RecordStore.Where w = new RecordStore.Where().in("folderId", ids);
        // ids always holds the folder's own id, so the IN list is never empty.
        RecordStore.updateWhere(Message.class, cv, w.toString(), w.args);
    }

    /** The conversations (latest message of each thread, with its contact) directly in a folder. */
    public static List<Message> threads(Long folderId, boolean trashed) {
        // The boolean is bound as 1 or 0 by RecordStore.arg; blocked messages never appear.
        RecordStore.Where w = new RecordStore.Where().and("trashed = ? AND blocked = 0", trashed);
        // A null folder selects unfiled messages; the empty value array leaves "folderId IS NULL"
        // unskipped by Where.and.
        w.and(folderId == null ? "folderId IS NULL" : "folderId = ?", folderId == null ? new Object[0] : new Object[]{folderId});
        return latestPerThread(RecordStore.select(Message.class, w, "date DESC", null));
    }

    /** Keeps the first message of each thread and gives it its contact and unread count. */
    public static List<Message> latestPerThread(List<Message> rows) {
        // Depends on rows arriving newest first, since the first row seen for a thread is kept;
        // each kept row costs two more queries (contact and unread count).
        Map<Long, Message> latest = new LinkedHashMap<Long, Message>();
        for (Message m : rows) {
            if (!latest.containsKey(m.threadId)) {
                m.contact = MessageRepository.contact(m.contactId);
                m.unreadCount = MessageRepository.unread(m.threadId);
                latest.put(m.threadId, m);
            }
        }
        return new ArrayList<Message>(latest.values());
    }
}
