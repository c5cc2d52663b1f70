package app.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import model.FolderItem;
import model.Message;
import query.TrashQuery;

/** The trash: folders and conversations moved there, listed by folder. */
public class TrashRepository {
    private static final TrashRepository INSTANCE = new TrashRepository();

    public static TrashRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Trashed folders and threads inside folderId (top level when null); recursive takes sub-folders too.
     * The top level holds every trashed item not inside a trashed folder, wherever it was filed; a trashed
     * folder holds all its sub-folders.
     */
    public Collection queryItems(TrashQuery query) {
        List<Long> inTrash = new ArrayList<Long>();
        for (FolderItem f : RecordStore.select(FolderItem.class, "trashed = 1", null, null, null)) {
            inTrash.add(f.id);
            inTrash.addAll(FolderStore.getInstance().getChildIds(f.id));
        }
        List<Long> parents = new ArrayList<Long>();
        parents.add(query.folderId);
        if (query.recursive && query.folderId != null) parents.addAll(FolderStore.getInstance().getChildIds(query.folderId));
        List items = new ArrayList();
        for (Long parent : parents) {
            if (parent != null) {
                items.addAll(RecordStore.select(FolderItem.class, new RecordStore.Where().and("parentId = ?", parent), "name", null));
                items.addAll(FolderStore.threads(parent, true));
                continue;
            }
            for (FolderItem f : RecordStore.select(FolderItem.class, "trashed = 1", null, "name", null)) {
                if (f.parentId == null || !inTrash.contains(f.parentId)) items.add(f);
            }
            List<Message> threads = new ArrayList<Message>();
            for (Message m : RecordStore.select(Message.class, "trashed = 1 AND blocked = 0", null, "date DESC", null)) {
                if (m.folderId == null || !inTrash.contains(m.folderId)) threads.add(m);
            }
            items.addAll(FolderStore.latestPerThread(threads));
        }
        return items;
    }

    public void deleteAll() {
        for (Message m : RecordStore.select(Message.class, "trashed = 1", null, null, null)) {
            MessageRepository.getInstance().delete(m);
        }
        RecordStore.deleteWhere(FolderItem.class, "trashed = 1", null);
    }
}
