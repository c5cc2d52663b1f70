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

    /** Trashed folders and threads inside folderId (top level when null); recursive takes sub-folders too. */
    public Collection queryItems(TrashQuery query) {
        List<Long> parents = new ArrayList<Long>();
        parents.add(query.folderId);
        if (query.recursive && query.folderId != null) parents.addAll(FolderStore.getInstance().getChildIds(query.folderId));
        List items = new ArrayList();
        for (Long parent : parents) {
            items.addAll(RecordStore.select(FolderItem.class, new RecordStore.Where().and("trashed = 1")
                    .and(parent == null ? "parentId IS NULL" : "parentId = ?", parent == null ? new Object[0] : new Object[]{parent}), "name", null));
            items.addAll(FolderStore.threads(parent, true));
        }
        return items;
    }

    public void deleteAll() {
        for (Message m : RecordStore.select(Message.class, "trashed = 1", null, null, null)) {
            CallLogRepository2.getInstance().delete(m);
        }
        RecordStore.deleteWhere(FolderItem.class, "trashed = 1", null);
    }
}
